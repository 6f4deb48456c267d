/*
 * Lets the user change one profile field on the server and reports the change back to the screen
 * that launched it. onCreate reads the mode from the intent and builds one of five layouts. The
 * name, city, mobile and address modes each wire a button that checks the input and calls
 * updateInfo, which posts the field name with its new and old values. On an accepted reply the
 * name, city and address modes write the new value into the first locally stored ParentInfo
 * record, set a result and finish. The city mode also loads every city through getAllCity, and its
 * spinners share cityName and districtName with the submit handler.
 */
package com.selletor.app.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.selletor.app.R;
import com.selletor.app.db.ParentInfo;
import com.selletor.app.entity.Address;
import com.selletor.app.entity.District;
import com.selletor.app.entity.Res;
import com.selletor.app.interfaces.ICallBack;
import com.selletor.app.interfaces.IConstant;
import com.selletor.app.net.HttpClientUtil;
import com.selletor.app.net.RequestUrl;
import com.selletor.app.parse.AddressParse;
import com.selletor.app.parse.ResParser;
import com.selletor.app.utils.CommonUtil;
import com.selletor.app.utils.ToastUtils;
import com.selletor.app.widget.DialogQrCode;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.model.HttpParams;

import java.util.ArrayList;
import java.util.List;

/**
 * One screen edits one profile field, picked by the int extra "which": 0 name, 1 city and
 * district, 2 mobile, 3 the parent's QR code (shown only), 4 detailed address. A missing extra
 * defaults to 0, the name editor.
 */
public class UpdatePersonInfoActivity extends BaseActivity {
    private Context mContext;
    private int which;
    private ProgressDialog progressDialog;
    /**
     * field, oldValue and newValue hold the pending update for the name and city modes. nameValue
     * and addressValue are the pre-fill texts from the intent. cityName and districtName track the
     * current spinner choices and are joined on submit.
     */
    private String field = "", oldValue = "", newValue = "", nameValue, addressValue, cityName, districtName;
    private CityAdapter cityAdapter;
    private DistrictAdapter districtAdapter;
    /**
     * These lists belong to the activity and are handed by reference to the two adapters. They are
     * cleared and refilled in place, so notifyDataSetChanged shows new content without building
     * new adapters.
     */
    private List<Address> cityList = new ArrayList<Address>();
    private List<District> districtList = new ArrayList<District>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        which = getIntent().getIntExtra("which", 0);
        // Both pre-fill extras are read in every mode, but only the name editor uses nameValue and
        // only the address editor uses addressValue.
        nameValue = getIntent().getStringExtra("nameValue");
        addressValue = getIntent().getStringExtra("addressValue");
        if (which == 0) {
            initUpdateNameView();
        } else if (which == 1) {
            initUpdateCityView();
        } else if (which == 2) {
            initUpdateMobileView();
        } else if (which == 3) {
            showQrcodeView();
        } else if (which == 4) {
            initUpdateAddress();
        }
    }

    private void initUpdateNameView() {
        setContentView(R.layout.activity_update_name);
        // On API 19 and later the top1 strip is made visible; older versions leave it as the
        // layout sets it.
        if (Build.VERSION.SDK_INT >= 19) {
            LinearLayout top1 = (LinearLayout) findViewById(R.id.top1);
            top1.setVisibility(View.VISIBLE);
        }
        final EditText name = (EditText) findViewById(R.id.name);
        name.setText(nameValue);
        // Puts the cursor after the pre-filled text, because the index equals the text length,
        // e.g. 4 for a four-character name.
        name.setSelection(nameValue.length());
        field = "name";
        // The old value sent to the server comes from the local ParentInfo record, not from the
        // intent. A null or empty stored name is normalised to empty before it goes into the
        // oldvalue parameter.
        oldValue = ParentInfo.findFirst(ParentInfo.class).getName();
        if (TextUtils.isEmpty(oldValue)) {
            oldValue = "";
        }
        if (Build.VERSION.SDK_INT >= 19) {
            LinearLayout top1 = (LinearLayout) findViewById(R.id.top1);
            top1.setVisibility(View.VISIBLE);
        }
        TextView title = (TextView) findViewById(R.id.title);
        title.setText("修改昵称");
        LinearLayout backLayout = (LinearLayout) findViewById(R.id.backLayout);
        backLayout.setVisibility(View.VISIBLE);

        Button updateName = (Button) findViewById(R.id.updateName);
        updateName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // newValue is the class field, so the typed text stays on the activity. Empty
                // input only shows a toast and sends no request.
                newValue = name.getText().toString();
                if (TextUtils.isEmpty(newValue)) {
                    ToastUtils.show(mContext, "请输入姓名！");
                } else {
                    updateInfo(field, newValue, oldValue);
                }
            }
        });
    }

    private void initUpdateCityView() {
        setContentView(R.layout.activity_update_address);
        if (Build.VERSION.SDK_INT >= 19) {
            LinearLayout top1 = (LinearLayout) findViewById(R.id.top1);
            top1.setVisibility(View.VISIBLE);
        }
        TextView title = (TextView) findViewById(R.id.title);
        title.setText("修改地区");
        LinearLayout backLayout = (LinearLayout) findViewById(R.id.backLayout);
        backLayout.setVisibility(View.VISIBLE);
        Spinner city = (Spinner) findViewById(R.id.city);
        city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Choosing a city replaces the district list with that city's districts and
                // defaults districtName to the first one, which matches the district spinner's
                // position 0 after the refresh. A city with no districts empties districtName, so
                // the submitted area is the city name alone.
                Address address = (Address) parent.getItemAtPosition(position);
                cityName = address.getCityname();
                List<District> data = address.getDistrict();
                districtList.clear();
                districtList.addAll(data);
                // districtAdapter is assigned later in this method, before the spinner can deliver
                // a selection.
                districtAdapter.notifyDataSetChanged();
                if (data.size() > 0) {
                    districtName = data.get(0).getDistrictname();
                } else {
                    districtName = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Resource id 0 is passed because getView inflates its own row layout. The drop-down rows
        // use the platform simple_spinner_dropdown_item instead.
        cityAdapter = new CityAdapter(mContext, 0, cityList);
        cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        city.setAdapter(cityAdapter);
        Spinner district = (Spinner) findViewById(R.id.district);
        district.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                District district = (District) parent.getItemAtPosition(position);
                // An explicit district choice overrides the default that was picked when the city
                // changed.
                districtName = district.getDistrictname();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        districtAdapter = new DistrictAdapter(mContext, 0, districtList);
        districtAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        district.setAdapter(districtAdapter);
        Button updateAddress = (Button) findViewById(R.id.updateAddress);
        updateAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cityName stays null until the city list has arrived, so a submit before loading
                // finishes only shows a toast.
                if (TextUtils.isEmpty(cityName)) {
                    ToastUtils.show(mContext, "请选择城市！");
                    return;
                }
                // The area joins city and district with no separator, e.g. city "A" and district
                // "B" give "AB". A null district contributes nothing.
                newValue = cityName + (districtName == null ? "" : districtName);
                // The old area is read from the local record at click time.
                oldValue = ParentInfo.findFirst(ParentInfo.class).getArea();
                updateInfo("area", newValue, oldValue);
            }
        });
        // Loading starts only after both adapters exist, because getAllCity's success callback
        // notifies them.
        getAllCity();
    }

    private void initUpdateMobileView() {
        setContentView(R.layout.activity_update_mobile);
        if (Build.VERSION.SDK_INT >= 19) {
            LinearLayout top1 = (LinearLayout) findViewById(R.id.top1);
            top1.setVisibility(View.VISIBLE);
        }
        TextView title = (TextView) findViewById(R.id.title);
        title.setText("修改手机号码");
        LinearLayout backLayout = (LinearLayout) findViewById(R.id.backLayout);
        backLayout.setVisibility(View.VISIBLE);
        // This local field shadows the class field, so the click handler sends the field name
        // supplied by the caller in the "field" extra. oldValue also comes from the intent here,
        // not from the local record.
        final String field = getIntent().getStringExtra("field");
        oldValue = getIntent().getStringExtra("oldValue");
        final EditText mobile = (EditText) findViewById(R.id.mobile);
        Button updateMobile = (Button) findViewById(R.id.updateMobile);
        updateMobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input and numbers rejected by CommonUtil.isValidMobiNumber each show a
                // toast, and no request is sent.
                String newValue = mobile.getText().toString();
                if (TextUtils.isEmpty(newValue)) {
                    ToastUtils.show(mContext, "请输入手机号码！");
                } else if (!CommonUtil.isValidMobiNumber(newValue)) {
                    ToastUtils.show(mContext, "请输入格式正确的手机号码！");
                } else {
                    updateInfo(field, newValue, oldValue);
                }
            }
        });
    }

    private void showQrcodeView() {
        setContentView(R.layout.activity_my_qrcode);
        showTab("我的二维码", 0);
        ImageView qrcode = (ImageView) findViewById(R.id.qrcode);
        // Encodes the stored parent's pid as a QR bitmap, with 220 dp converted to pixels as its
        // size argument. This mode has no submit button and never calls updateInfo.
        qrcode.setImageBitmap(DialogQrCode.createQrCode(ParentInfo.findFirst(ParentInfo.class).getPid(), CommonUtil.convertDpToPx(mContext, 220)));
    }

    private void initUpdateAddress() {
        setContentView(R.layout.activity_update_address_detail);
        if (Build.VERSION.SDK_INT >= 19) {
            LinearLayout top1 = (LinearLayout) findViewById(R.id.top1);
            top1.setVisibility(View.VISIBLE);
        }
        TextView title = (TextView) findViewById(R.id.title);
        title.setText("修改地址");
        LinearLayout backLayout = (LinearLayout) findViewById(R.id.backLayout);
        backLayout.setVisibility(View.VISIBLE);
        // As in the mobile editor, field and oldValue come from the intent extras. The text box is
        // pre-filled from addressValue with the cursor at its end.
        final String field = getIntent().getStringExtra("field");
        oldValue = getIntent().getStringExtra("oldValue");
        final EditText address = (EditText) findViewById(R.id.address);
        address.setText(addressValue);
        address.setSelection(addressValue.length());
        Button updateAddress = (Button) findViewById(R.id.updateAddress);
        updateAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String newValue = address.getText().toString();
                if (TextUtils.isEmpty(newValue)) {
                    ToastUtils.show(mContext, "请输入详细地址！");
                } else {
                    updateInfo(field, newValue, oldValue);
                }
            }
        });
    }

    /**
     * Sends one update request and mirrors an accepted reply locally. With no network it only
     * shows a toast. The progress dialog ignores touches outside it and is dismissed in both
     * callbacks. onError shows the time-out toast only while the dialog reference is still set,
     * which onDestroy clears.
     */
    private void updateInfo(final String field, final String newValue, final String oldValue) {
        if (!CommonUtil.hasNetwork(mContext)) {
            ToastUtils.show(mContext, getString(R.string.network_exception));
        } else {
            progressDialog = new ProgressDialog(mContext);
            progressDialog.setMessage("请稍后...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            HttpParams params = new HttpParams();
            // The server expects the lowercase parameter names field, newvalue and oldvalue.
            params.put("field", field);
            params.put("newvalue", newValue);
            params.put("oldvalue", oldValue);
            HttpClientUtil.getInstance().BaseHttpPost(mContext, RequestUrl.getInstance().UPDATE_INFO, params, new ResParser(), new ICallBack<Res>() {
                @Override
                public void onError(ApiException e) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                        ToastUtils.show(mContext, getString(R.string.time_out));
                    }
                }

                @Override
                public void onSuccess(Res res) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    // Success needs three things: a non-null Res, rm.rmid equal to 0 and
                    // dto.isSuccess() true. Any other reply closes the dialog, shows no message
                    // and leaves the screen open.
                    if (res != null && res.getRm().getRmid() == 0 && res.getDto().isSuccess()) {
                        ToastUtils.show(mContext, "修改成功！");
                        if (which == 0) {
                            // A fresh ParentInfo with only the changed property set is applied
                            // through update(id) to the row id of the first stored record.
                            long id = ParentInfo.findFirst(ParentInfo.class).getId();
                            ParentInfo parentInfo = new ParentInfo();
                            parentInfo.setName(newValue);
                            parentInfo.update(id);
                            Intent intent = new Intent(mContext, PersonInfoActivity.class);
                            // The new value goes back under the extra "newValue". A result
                            // intent's target class plays no part in delivery.
                            intent.putExtra("newValue", newValue);
                            // The result code tells the caller which field changed: UPDATE_PERSON_NAME,
                            // UPDATE_PERSON_AREA, UPDATE_PERSON_ADDRESS. Mode 2 finishes without setting a result.
                            setResult(IConstant.UPDATE_PERSON_NAME, intent);
                        } else if (which == 1) {
                            long id = ParentInfo.findFirst(ParentInfo.class).getId();
                            ParentInfo parentInfo = new ParentInfo();
                            parentInfo.setArea(newValue);
                            parentInfo.update(id);
                            Intent intent = new Intent(mContext, PersonInfoActivity.class);
                            intent.putExtra("newValue", newValue);
                            setResult(IConstant.UPDATE_PERSON_AREA, intent);
                        } else if (which == 2) {

                        } else if (which == 3) {

                        } else if (which == 4) {
                            long id = ParentInfo.findFirst(ParentInfo.class).getId();
                            ParentInfo parentInfo = new ParentInfo();
                            parentInfo.setAddress(newValue);
                            parentInfo.update(id);
                            Intent intent = new Intent(mContext, PersonInfoActivity.class);
                            intent.putExtra("newValue", newValue);
                            setResult(IConstant.UPDATE_PERSON_ADDRESS, intent);
                        }
                        // The screen finishes only after an accepted reply, and after any result
                        // has been set.
                        finish();
                    }
                }
            });
        }
    }

    /**
     * Fetches every city with its districts, sending no parameters. On success the lists are
     * replaced and the first city and its first district become the defaults, matching the
     * spinners' initial positions. A null list changes nothing. An empty list clears the cities
     * but keeps the old districts and names.
     */
    private void getAllCity() {
        if (!CommonUtil.hasNetwork(mContext)) {
            ToastUtils.show(mContext, getString(R.string.network_exception));
        } else {
            progressDialog = new ProgressDialog(mContext);
            progressDialog.setMessage("请稍后...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            HttpParams params = new HttpParams();
            HttpClientUtil.getInstance().BaseHttpPost(mContext, RequestUrl.getInstance().GET_ALL_CITYS, params, new AddressParse(), new ICallBack<List<Address>>() {
                @Override
                public void onError(ApiException e) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                        ToastUtils.show(mContext, getString(R.string.time_out));
                    }
                }

                @Override
                public void onSuccess(List<Address> list) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    if (list != null) {
                        cityList.clear();
                        cityList.addAll(list);
                        cityAdapter.notifyDataSetChanged();
                        if (list.size() > 0) {
                            Address address = list.get(0);
                            cityName = address.getCityname();
                            districtList.clear();
                            districtList.addAll(address.getDistrict());
                            districtAdapter.notifyDataSetChanged();
                            // If the first city has no districts, districtName is left as it was.
                            // On first load that is null, so the submitted area becomes the city
                            // name alone.
                            if (address.getDistrict().size() > 0) {
                                districtName = address.getDistrict().get(0).getDistrictname();
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog that is still open so it does not outlive the window. Nulling the
        // reference makes late network callbacks skip their dismiss.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    /**
     * Spinner adapter that labels each row with Address.getCityname. It reads the same list object
     * that the activity refills.
     */
    class CityAdapter extends ArrayAdapter<Address> {
        private LayoutInflater inflater;
        private List<Address> list;

        public CityAdapter(Context context, int textViewResourceId, List<Address> objects) {
            super(context, textViewResourceId, objects);
            this.list = objects;
            this.inflater = LayoutInflater.from(context);
        }

        class ViewHolder {
            TextView tv;
        }

        /**
         * Reuses convertView through a ViewHolder tag, so findViewById runs only when a row is
         * first inflated. Only getView is overridden, so the closed spinner shows this layout
         * while the drop-down uses the resource set by setDropDownViewResource.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                // Inflating with a null parent means the root's XML layout parameters are not
                // applied.
                convertView = inflater.inflate(R.layout.activity_spinner_item, null);
                holder.tv = (TextView) convertView.findViewById(R.id.text1);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv.setText(list.get(position).getCityname());
            return convertView;
        }
    }

    /**
     * Same pattern as CityAdapter, labelling each row with District.getDistrictname.
     */
    class DistrictAdapter extends ArrayAdapter<District> {
        private LayoutInflater inflater;
        private List<District> list;

        public DistrictAdapter(Context context, int textViewResourceId, List<District> objects) {
            super(context, textViewResourceId, objects);
            this.list = objects;
            this.inflater = LayoutInflater.from(context);
        }

        class ViewHolder {
            TextView tv;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.activity_spinner_item, null);
                holder.tv = (TextView) convertView.findViewById(R.id.text1);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv.setText(list.get(position).getDistrictname());
            return convertView;
        }
    }
}
