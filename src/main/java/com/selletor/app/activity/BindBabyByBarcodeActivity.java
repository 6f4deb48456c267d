/*
 * Links a child by vaccination barcode. The form collects relation, birth date and barcode, and
 * the barcode is either typed or filled from the scan screen; these are posted as a query. A
 * successful query stores the returned child id as the default child, and then getChildDetail
 * fetches the child, saves its details and opens the inoculation home screen. If the query fails
 * but returns candidate records, they are held in dto and shown in a dialog; picking one calls
 * BindBaby, which posts that record and rejoins the same detail step. One progressDialog field is
 * shared by every request and stays open across the chained calls until the detail request ends.
 */
package com.selletor.app.activity;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.selletor.app.R;
import com.selletor.app.db.LocalData;
import com.selletor.app.db.ParentInfo;
import com.selletor.app.entity.BindThirdChildren;
import com.selletor.app.entity.ChildrenDetail;
import com.selletor.app.entity.ChildrenRelationDto;
import com.selletor.app.interfaces.ICallBack;
import com.selletor.app.interfaces.IConstant;
import com.selletor.app.net.HttpClientUtil;
import com.selletor.app.net.RequestUrl;
import com.selletor.app.parse.BindThirdChildrenParse;
import com.selletor.app.parse.ChildrenDetailParse;
import com.selletor.app.parse.QueryThirdChildrenParse;
import com.selletor.app.utils.BaiduLBS;
import com.selletor.app.utils.CommonUtil;
import com.selletor.app.utils.JsonUtils;
import com.selletor.app.utils.ToastUtils;
import com.selletor.app.widget.DialogRelationMoreShow;
import com.selletor.app.widget.DialogSelect;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.model.HttpParams;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

public class BindBabyByBarcodeActivity extends BaseActivity implements View.OnClickListener {


    private EditText barcode;
    private EditText myPhone;
    private TextView babybirthday;
    private TextView babyrelation;
    private Button confirm;
    private Calendar calendar;
    /**
     * Shared by all three requests: created per bind attempt and left showing until the detail
     * request or an error ends the chain.
     */
    private ProgressDialog progressDialog;
    /**
     * Current date picker selection; the month is zero-based as DatePicker uses it, so text output
     * adds one.
     */
    private int mYear, mMonth, mDay;
    private Context mContext;
    /**
     * Replaced by the query response when a failed query comes back with candidates; BindBaby
     * reads the chosen entry from its result list by index.
     */
    private ChildrenRelationDto dto = new ChildrenRelationDto();
    /**
     * Relation choices offered by the selection dialog; the chosen text is sent unchanged in the
     * RelationShip field.
     */
    private String[] stringArray = {"爸爸", "妈妈", "爷爷", "奶奶", "外公","外婆", "其他"};
    /**
     * Fixed-size list view over stringArray from Arrays.asList, built in initView and passed to
     * DialogSelect.
     */
    private List<String> data ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_baby_by_barcode);
        showTab("关联宝宝", 0);
        mContext = this;
        // Seeds the picker's first selection with the current date.
        calendar = Calendar.getInstance();
        mYear = calendar.get(Calendar.YEAR);
        mMonth = calendar.get(Calendar.MONDAY);
        mDay = calendar.get(Calendar.DAY_OF_MONTH);
        mDay = calendar.get(Calendar.DAY_OF_MONTH);

        initView();


    }


    private void initView(){
        data = Arrays.asList(stringArray);
        barcode = (EditText) findViewById(R.id.barcode);
        myPhone = (EditText) findViewById(R.id.myPhone);
        babybirthday = (TextView) findViewById(R.id.babybirthday);
        babyrelation = (TextView) findViewById(R.id.babyrelation);
        // Prefills the phone field from the first stored parent record.
        myPhone.setText(ParentInfo.findFirst(ParentInfo.class).getMobile());
        confirm = (Button) findViewById(R.id.confirm);
        confirm.setOnClickListener(this);
        babybirthday.setOnClickListener(this);
        babyrelation.setOnClickListener(this);
        //右侧扫描二维码
        LinearLayout right = (LinearLayout) findViewById(R.id.other);
        right.setOnClickListener(this);

    }

    /**
     * 接种条形码绑定
     */
    private void bindThirdChildren() {
        // The barcode text is whatever was typed or written in by onActivityResult after a scan.
        String barcodeStr = barcode.getText().toString();
        String myPhoneStr = myPhone.getText().toString();
        String babybirthdayStr = babybirthday.getText().toString();
        String babyrelationStr = babyrelation.getText().toString();

        // Checks run in this order and only the first empty field is reported, so with both
        // relation and barcode empty only the relation prompt shows.
        if (TextUtils.isEmpty(babyrelationStr)) {
            ToastUtils.show(mContext, "请选择您与宝宝的关系");
        } else if (TextUtils.isEmpty(babybirthdayStr)) {
            ToastUtils.show(mContext, "请输入宝宝出生日期");
        } else if (TextUtils.isEmpty(barcodeStr)) {
            ToastUtils.show(mContext, "请输入接种条形编码");
        } else {
            // A new dialog per attempt; on success it stays visible because getChildDetail
            // dismisses it after the follow-up request.
            progressDialog = new ProgressDialog(mContext);
            progressDialog.setMessage("请稍后...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();

            HttpParams params = new HttpParams();
            JSONObject object = new JSONObject();
            JsonUtils.SetJsonString(object, "RelationShip", babyrelationStr);
            JsonUtils.SetJsonString(object, "BirthDate", babybirthdayStr);
            JsonUtils.SetJsonString(object, "InoculationCardNumber", barcodeStr);

            // The server gets one form field holding the JSON text with the RelationShip,
            // BirthDate and InoculationCardNumber keys.
            params.put("JsonString", object + "");
            HttpClientUtil.getInstance().BaseHttpPost(mContext, RequestUrl.getInstance().QUERY_THIRD_CHILDREN, params, new QueryThirdChildrenParse(), new ICallBack<ChildrenRelationDto>() {
                @Override
                public void onError(ApiException e) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                        ToastUtils.show(mContext, getString(R.string.time_out));
                    }
                }

                @Override
                public void onSuccess(ChildrenRelationDto result) {
                    // Success path: the returned child becomes the parent's default before the
                    // detail fetch runs.
                    if (result != null && result.isSuccess()) {
                        ToastUtils.show(mContext, "绑定成功");

                        // Writes only the default child id onto the first stored parent record,
                        // addressed by that record's id.
                        ParentInfo parentInfo = ParentInfo.findFirst(ParentInfo.class);
                        long id = parentInfo.getId();
                        ParentInfo parentInfo1 = new ParentInfo();
                        parentInfo1.setDefault_child_id(result.getChildid());
                        parentInfo1.update(id);

                        // The selected city is saved into LocalData's reserve_5 only when
                        // non-empty; getChildDetail later compares that saved value.
                        if (!CommonUtil.isOnNull(BaiduLBS.getInstance().getSelect_City(),1).equals("")){
                            LocalData local = LocalData.findFirst(LocalData.class);
                            local.setReserve_5(BaiduLBS.getInstance().getSelect_City());
                            local.update(local.getId());
                        }
                        // Chains the detail request, which is where the progress dialog is closed.
                        getChildDetail(result.getChildid());


                    } else {
                        // Failure path: the server message is shown, and a non-empty candidate
                        // list switches to the selection dialog instead of ending the attempt.
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        if (result != null) ToastUtils.show(mContext, result.getMessage(), Toast.LENGTH_LONG);
                        if(result!=null&&result.getResult().size()>0){
                            dto = result;
                            ShowDialog();

                        }

                    }
                }
            });
        }
    }


    /**
     * 关联宝宝
     */
    private void BindBaby(int position) throws Exception {
        // Posts one candidate from the failed query's list; position comes from the selection
        // dialog, and an out-of-range index throws, which RelationListener turns into a toast.
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setMessage("请稍后...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        HttpParams params = new HttpParams();
        // fastjson writes the candidate as JSON text; replace renames every qRCode occurrence to
        // QRCode, e.g. {"qRCode":"x"} becomes {"QRCode":"x"}, and because it works on the whole
        // string a value containing that text changes too.
        String bindInfo = JSON.toJSONString(dto.getResult().get(position));
        if(bindInfo.contains("qRCode")){
            bindInfo = bindInfo.replace("qRCode","QRCode");
        }
        params.put("JsonString", bindInfo);

        HttpClientUtil.getInstance().BaseHttpPost(mContext, RequestUrl.getInstance().BIND_THIRD_CHILDREN, params, new BindThirdChildrenParse(), new ICallBack<BindThirdChildren>() {
            @Override
            public void onError(ApiException e) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    ToastUtils.show(mContext, getString(R.string.time_out));
                }
            }

            @Override
            public void onSuccess(BindThirdChildren bindThirdChildren) {
                // Same follow-up as a successful query: default child id, selected city, then the
                // detail fetch.
                if (bindThirdChildren != null && bindThirdChildren.isSuccess()) {
                    ToastUtils.show(mContext, "绑定成功");

                    ParentInfo parentInfo = ParentInfo.findFirst(ParentInfo.class);
                    long id = parentInfo.getId();
                    ParentInfo parentInfo1 = new ParentInfo();
                    parentInfo1.setDefault_child_id(bindThirdChildren.getChildid());
                    parentInfo1.update(id);

                    if (!CommonUtil.isOnNull(BaiduLBS.getInstance().getSelect_City(),1).equals("")){
                        LocalData local = LocalData.findFirst(LocalData.class);
                        local.setReserve_5(BaiduLBS.getInstance().getSelect_City());
                        local.update(local.getId());
                    }
                    getChildDetail(bindThirdChildren.getChildid());


                } else {
                    // On failure the attempt ends here with the server message; no retry is made.
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    if (bindThirdChildren != null) ToastUtils.show(mContext, bindThirdChildren.getMessage());

                }
            }
        });
    }

    /**
     * 查询具体宝宝的信息
     */
    private void getChildDetail(String childid) {

        // Last step of both binding paths; it closes the progress dialog whichever way it ends.
        HttpParams params = new HttpParams();

        params.put("childid", childid);

        HttpClientUtil
                .getInstance()
                .BaseHttpPost(mContext, RequestUrl.getInstance().GET_CHILD_DETAIL,
                        params, new ChildrenDetailParse(), new ICallBack<ChildrenDetail>() {
                            @Override
                            public void onError(ApiException e) {
                                // Errors here close the dialog without a message and leave this
                                // screen open.
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                            }

                            @Override
                            public void onSuccess(ChildrenDetail data) {
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                                // A null result leaves the user on this screen with the dialog
                                // already closed.
                                if (data != null) {
                                    // Child name, id and default institution are copied into the
                                    // parent record unless the saved city is exactly 北京市; for that
                                    // city only the earlier default child id write stays.
                                    if (!CommonUtil.isOnNull(LocalData.findFirst(LocalData.class).getReserve_5(),1).equals("北京市")){
                                        ParentInfo parentInfo = ParentInfo.findFirst(ParentInfo.class);
                                        long id = parentInfo.getId();
                                        ParentInfo parentInfo1 = new ParentInfo();
                                        parentInfo1.setBaby_name(data.getName());
                                        parentInfo1.setDefault_child_id(data.getChildid());
                                        parentInfo1.setDefault_institution_id(data.getDefaultinstitutionid());
                                        parentInfo1.setDefault_institution_name(data.getDefaultinstitutionname());
                                        parentInfo1.update(id);
                                    }

                                    // CLEAR_TOP drops activities stacked above an existing
                                    // InoculationMainActivity, and finish removes this screen as
                                    // well.
                                    Intent localIntent = new Intent(mContext, InoculationMainActivity.class);
                                    localIntent.putExtra("city", "city");
                                    localIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(localIntent);
                                    finish();
                                }
                            }
                        });
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.confirm:
                bindThirdChildren();
                break;

            case R.id.babybirthday:
                // Below Honeycomb the date comes from the set-listener; from Honeycomb on the
                // listener is null and the 完成 button reads getDatePicker(), which needs API 11.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                    DatePickerDialog mDialog = new DatePickerDialog(mContext,
                            new DatePickerDialog.OnDateSetListener(){
                                public void onDateSet(DatePicker view, int year,
                                                      int monthOfYear, int dayOfMonth) {
                                    mYear = year;
                                    mMonth = monthOfYear;
                                    mDay = dayOfMonth;
                                    // DatePicker months run from 0, so +1 gives the calendar
                                    // month; parts are not zero-padded, so month index 0 and day 5
                                    // give the suffix -1-5.
                                    String dateStr = mYear + "-"
                                            + (mMonth + 1) + "-"
                                            + mDay;
                                    babybirthday.setText(dateStr);
                                }
                            }, mYear, mMonth,
                            mDay);
                    // Empty handler: the dialog closes and the previous date text stays.
                    mDialog.setButton(DatePickerDialog.BUTTON_NEGATIVE, "取消",
                            new DialogInterface.OnClickListener(){
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                    mDialog.show();
                    break;
                } else {
                    final DatePickerDialog mDialog = new DatePickerDialog(mContext,
                            null,
                            mYear, mMonth,
                            mDay);
                    mDialog.setButton(DatePickerDialog.BUTTON_POSITIVE, "完成",
                            new DialogInterface.OnClickListener() {
                                @SuppressLint("NewApi")
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    DatePicker datePicker = mDialog
                                            .getDatePicker();

                                    // Storing the picked values makes the next opening start from
                                    // them.
                                    mYear = datePicker.getYear();
                                    mMonth = datePicker.getMonth();
                                    mDay = datePicker.getDayOfMonth();

                                    String dataStr = mYear + "-"
                                            + (mMonth + 1) + "-"
                                            + mDay;
                                    babybirthday.setText(dataStr);
                                }
                            });

                    mDialog.setButton(DatePickerDialog.BUTTON_NEGATIVE, "取消",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                }
                            });
                    mDialog.show();
                }
                break;

            case R.id.babyrelation:
                // The chosen relation text is written back by the select listener class below.
                DialogSelect dialog = new DialogSelect(mContext,data,new select());
                dialog.show();
                break;

            case R.id.other:
                Intent intent = new Intent(
                        mContext,
                        ScanQRCodeActivity.class);
                // Tells the scan screen which activity launched it.
                intent.putExtra("scanfromActivity",
                        "BindBabyByBarcodeActivity");
                // 扫描请求码
                startActivityForResult(intent,
                        IConstant.SCAN_QRCODE);
                break;

            default:
                break;
        }
    }

    //扫描二维码的回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a returned intent is handled; resultCode is not checked, so any intent for the scan
        // request code overwrites the barcode field with its result extra.
        if(data!=null){
            if (requestCode == IConstant.SCAN_QRCODE) {
                // 扫描二维码/条码回传
                String result = data.getStringExtra("result");
                barcode.setText(result);
            }
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * 获取关系
     */
    class select implements DialogSelect.selectListener{

        @Override
        public void select(String string) {
            // Fills the relation field that bindThirdChildren validates first.
            babyrelation.setText(string);
        }
    }


    @Override
    protected void onDestroy() {

        super.onDestroy();
        // Closed, and cleared so that callbacks arriving after destroy skip dismissing the dialog.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    /**
     * Shows the candidate records held in dto; the chosen index goes to RelationListener.
     */
    private void ShowDialog() {

        DialogRelationMoreShow dialog1 = new DialogRelationMoreShow(mContext, new RelationListener(), dto.getResult());
        dialog1.show();
        // The key listener consumes only the first back-key event (repeat count 0), so a single
        // back press cannot close the dialog; repeated events are not consumed.
        dialog1.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // 屏蔽返回键
                return keyCode == KeyEvent.KEYCODE_BACK
                        && event.getRepeatCount() == 0;
            }
        });

    }

    /**
     * Bridges the candidate dialog to BindBaby; any exception from building or posting the request
     * shows 绑定失败! instead of propagating.
     */
    class RelationListener implements DialogRelationMoreShow.RelationMoreListener {

        @Override
        public void getPosition(int position) {

            try {
                BindBaby(position);

            } catch (Exception e) {
                ToastUtils.show(mContext, "绑定失败!");
            }

        }
    }


}
