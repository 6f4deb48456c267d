/*
 * Collects a child's name, gender, birthday, parents' names and mobiles and a home address, checks
 * them, and posts them to the child-creation endpoint, adding an avatar file only when one exists
 * at photoPath. Clicks are routed through onClick. The avatar click builds a timestamped
 * photoPath, and the birthday click opens a date picker. Each address click sets Value and opens
 * DialogCityShowActivity, and onActivityResult writes the picked place into the field Value names.
 * addBaby reads the views at submit time; on success it sets the default child and returns to
 * MainActivity when no "from" extra was passed, otherwise it broadcasts "refresh" and finishes
 * with ADD_BABY.
 */
package com.selletor.app.activity;

import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.selletor.app.R;
import com.selletor.app.db.LocalData;
import com.selletor.app.db.ParentInfo;
import com.selletor.app.entity.Res;
import com.selletor.app.interfaces.IConstant;
import com.selletor.app.net.RequestUrl;
import com.selletor.app.utils.BaiduLBS;
import com.selletor.app.utils.Base64Utils;
import com.selletor.app.utils.CommonUtil;
import com.selletor.app.utils.DialogUtil;
import com.selletor.app.utils.Instance;
import com.selletor.app.utils.ToastUtils;
import com.selletor.app.widget.CircleImageView;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.model.HttpParams;
import com.zhouyou.http.request.PostRequest;

import java.io.File;
import java.util.Calendar;

/**
 *
 * @description: 添加宝宝
 */
public class AddBabyActivity extends BaseActivity implements
        View.OnClickListener {
    private CircleImageView avatar;
    private EditText babyName;
    private TextView father_page_select_exam_tv_bir;
    private TextView inoculate_manage_unit;
    private Context mContext;
    private String fromActivty;
    /**
     * Names the address field the current city pick is for, either "present_address" or
     * "place_add_domicile"; onActivityResult compares against these exact strings, so any other
     * value makes the pick update nothing.
     */
    private String Value;
    private Calendar calendar;
    /**
     * Last chosen birthday with the month zero-based as Calendar gives it; these start at today
     * and seed the date picker, so reopening it shows the previous choice.
     */
    private int mYear, mMonth, mDay;
    protected String[] mInstitution;
    protected String[] mInstitutionId;
    private String institutionCodeId;
    private Button add;
    /**
     * Empty until a gender radio button is checked, then "男" or "女"; addBaby replaces it in place
     * with "1" or "2" before sending.
     */
    private String genderStr = "";

    private EditText fatherName;
    private EditText motherName;
    private EditText fatherMobile;
    private EditText motherMobile;
    private EditText fatherCardId;
    private EditText motherCardId;
    private TextView present_address;
    private TextView present_address1;
    private TextView relationship;
    private TextView place_add_domicile;// 户籍地址
    /**
     * These three are filled from elements 2, 3 and 4 of the picker result, only when the present
     * address is being picked.
     */
    private String mCurrentProviceCode;// 省code
    private String mCurrentCityCode;// 市code
    private String mCurrentZipCode;// 区code
    private String cityValue;
    private String cValue;
    private String cunValue;
    private String[] cityValues;
    /**
     * Filled from elements 2 and 3 of the picker result, only when the domicile address is being
     * picked.
     */
    private String mPlace_of_domicile_ProviceCode;// 户籍地址
    private String mPlace_of_domicile_CityCode;// 户籍地址
    /**
     * Sent as the relationships parameter; no control in this class changes it from this starting
     * value.
     */
    private String relationships = "其他";
    /**
     * External-storage directory in which avatar file names are built.
     */
    private final String path = Environment.getExternalStorageDirectory()
            + "/Selletor/upload/";
    /**
     * Empty until the avatar is tapped; addBaby checks this same path and attaches the file only
     * if it exists.
     */
    private String photoPath = "";
    /**
     * The "from" intent extra; when empty or absent, a successful add returns to MainActivity
     * instead of broadcasting and setting a result.
     */
    private String from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_baby);
        from = getIntent().getStringExtra("from");
        // The date fields are taken from the current time, so the first picker opens on today's
        // date.
        calendar = Calendar.getInstance();
        mYear = calendar.get(Calendar.YEAR); // 获取当前年份
        mMonth = calendar.get(Calendar.MONTH); // 获取当前月份
        mDay = calendar.get(Calendar.DAY_OF_MONTH);// 获取当前月份的日期号

        mContext = this;
        initView();
    }

    /**
     * 获取控件
     */
    private void initView() {
        // From KitKat on, the top1 bar is made visible; on older versions it keeps whatever
        // visibility the layout gives it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            LinearLayout llAbout = (LinearLayout) this.findViewById(R.id.top1);
            llAbout.setVisibility(View.VISIBLE);
        }

        TextView textTitle = (TextView) this.findViewById(R.id.title);
        textTitle.setText("自主建卡");
        LinearLayout backLayout = (LinearLayout) this.findViewById(R.id.top_title_left);
        backLayout.setVisibility(View.VISIBLE);

        avatar = (CircleImageView) findViewById(R.id.avatar_setting_layout);
        avatar.setOnClickListener(this);
        babyName = (EditText) findViewById(R.id.setting_user_name);
        father_page_select_exam_tv_bir = (TextView) findViewById(R.id.birthday);
        father_page_select_exam_tv_bir.setOnClickListener(this);
        inoculate_manage_unit = (TextView) findViewById(R.id.inoculate_manage_unit);
        add = (Button) findViewById(R.id.add_baby);
        add.setOnClickListener(this);

        fatherName = (EditText) findViewById(R.id.father_page_select_exam_tv_father_userName);
        motherName = (EditText) findViewById(R.id.father_page_select_exam_tv_mother_userName);
        fatherMobile = (EditText) findViewById(R.id.father_page_select_exam_tv_phone);
        motherMobile = (EditText) findViewById(R.id.father_page_select_exam_tv_mother_phone);
        fatherCardId = (EditText) findViewById(R.id.fatherCardId);
        motherCardId = (EditText) findViewById(R.id.motherCardId);
        place_add_domicile = (TextView) findViewById(R.id.place_add_domicile);
        place_add_domicile.setOnClickListener(this);
        present_address = (TextView) findViewById(R.id.present_address);
        present_address.setOnClickListener(this);
        present_address1 = (TextView) findViewById(R.id.present_address1);

        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.baby_gender);
        radioGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // Only the two known ids set a value; any other id leaves genderStr as it
                        // was.
                        switch (checkedId) {
                            case R.id.boy:
                                genderStr = "男";
                                break;
                            case R.id.girl:
                                genderStr = "女";
                                break;
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.avatar_setting_layout:// 修改头像
                calendar = Calendar.getInstance();
                // The name is avatar_ followed by year, 1-based month and day, an underscore, then
                // hour, minute and second, none of them zero-padded; at 9:05:07 the time part is
                // "_957".
                photoPath = path
                        + "avatar_"
                        + String.valueOf(calendar.get(Calendar.YEAR))
                        + String.valueOf(calendar.get(Calendar.MONTH) + 1)
                        + String.valueOf(calendar.get(Calendar.DAY_OF_MONTH))
                        + "_"
                        + String.valueOf(calendar.get(Calendar.HOUR_OF_DAY))
                        + String.valueOf(calendar.get(Calendar.MINUTE))
                        + String.valueOf(calendar.get(Calendar.SECOND)) + ".jpg";
                // photoPath is recorded before the dialog opens, because addBaby later reads the
                // file at exactly this path.
                DialogUtil.uploadHead(mContext, photoPath);
                break;
            case R.id.birthday:
                dateDialog();
                break;
            case R.id.place_add_domicile:
                // Value has to be set before the picker opens, because onActivityResult reads it
                // to decide which field receives the result.
                Value = "place_add_domicile";
                addressDialog();
                break;
            case R.id.present_address:
                Value = "present_address";
                addressDialog();
                break;
            case R.id.add_baby:
                addBaby();
                break;

            default:
                break;
        }
    }

    /**
     * Checks the inputs in a fixed order: gender, name, birthday, mother's name, mother's mobile
     * and its format, father's name, father's mobile and its format, then network. The first
     * failure shows a toast and no request is made; only when every check passes does it post.
     */
    private void addBaby() {
        final String babyNameValue = babyName.getText().toString();
        String birthday = father_page_select_exam_tv_bir.getText().toString();
        String fatherNameValue = fatherName.getText().toString();
        String motherNameValue = motherName.getText().toString();
        String fatherMobileValue = fatherMobile.getText().toString();
        String motherMobileValue = motherMobile.getText().toString();
        // The address sent is the place picked through present_address followed by the detail
        // typed in present_address1.
        String presentAddressValue = present_address.getText().toString()
                + present_address1.getText().toString();
        if (TextUtils.isEmpty(genderStr)) {
            ToastUtils.show(mContext, "请输入宝宝性别！");
        } else {
            // genderStr is overwritten here, so on a later submit it already holds "1" or "2".
            // That value matches neither branch and is sent unchanged.
            if (genderStr.equals("男")) {
                genderStr = "1";
            } else if (genderStr.equals("女")) {
                genderStr = "2";
            }
            if (TextUtils.isEmpty(babyNameValue)) {
                ToastUtils.show(mContext, "请输入宝宝姓名！");
            } else if (TextUtils.isEmpty(birthday)) {
                ToastUtils.show(mContext, "请输入出生日期！");
            } else if (TextUtils.isEmpty(motherNameValue)) {
                ToastUtils.show(mContext, "请输入母亲姓名！");
            } else if (TextUtils.isEmpty(motherMobileValue)) {
                ToastUtils.show(mContext, "请输入母亲手机号码！");
            } else if (!CommonUtil.isValidMobiNumber(motherMobileValue)) {
                ToastUtils.show(mContext, "您输入的母亲手机号码格式不正确！");
            } else if (TextUtils.isEmpty(fatherNameValue)) {
                ToastUtils.show(mContext, "请输入父亲姓名！");
            } else if (TextUtils.isEmpty(fatherMobileValue)) {
                ToastUtils.show(mContext, "请输入父亲手机号码！");
            } else if (!CommonUtil.isValidMobiNumber(fatherMobileValue)) {
                ToastUtils.show(mContext, "您输入的父亲手机号码格式不正确！");
            } else if (!CommonUtil.hasNetwork(mContext)) {
                ToastUtils.show(mContext, getString(R.string.network_exception));
            } else {
                // Touching outside cannot cancel the dialog, and both network callbacks dismiss
                // it.
                final ProgressDialog progressDialog = new ProgressDialog(mContext);
                progressDialog.setMessage("请稍后...");
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();

                HttpParams params = new HttpParams();
                params.put("token", Base64Utils.getSecretToken(mContext));
                // The first stored ParentInfo row supplies the parent id; an empty pid is sent as
                // "0".
                ParentInfo parentInfo = ParentInfo.findFirst(ParentInfo.class);
                String pid = parentInfo.getPid();
                if (TextUtils.isEmpty(pid)) {
                    pid = "0";
                }
                params.put("pid", pid);
                params.put("name", babyNameValue);
                params.put("gender", genderStr);
                params.put("birthdate", birthday);
                params.put("relationships", relationships);
                params.put("fathername", fatherNameValue);
                params.put("mothername", motherNameValue);
                params.put("fatherphone", fatherMobileValue);
                params.put("motherphone", motherMobileValue);
                params.put("homeaddress", presentAddressValue);

                // A fixed institution id and empty values for the card and birth-record fields go
                // with every request.
                params.put("defaultinstitutionid", "50");
                params.put("birthcertificateno", "");
                params.put("childrennumber", "");
                params.put("hospitalofbirth", "");
                params.put("inoculationcardnumber", "");
                params.put("inoculationserialnumber", "");

                // When no avatar was chosen photoPath is "", and a File for an empty path does not
                // exist, so no thumb part is added.
                File file = new File(photoPath);
                if (file.exists()) {
                    params.put("thumb", file, null);
                }

                // The headers combine values from Base64Utils and CommonUtil with a fixed
                // devicetype of "android".
                PostRequest postRequest = EasyHttp.post(RequestUrl.getInstance().CREATE_CHILD);
                postRequest.headers("TKTimes", Base64Utils.getTktimes());
                postRequest.headers("SortIndex", Base64Utils.getSortIndex());
                postRequest.headers("VersionChecked", CommonUtil.getAppCurrentVersion(mContext));
                postRequest.headers("devicetype", "android");
                postRequest.params(params);
                postRequest.execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {
                        // Every failure reported through onError shows the time_out message,
                        // whatever the cause.
                        progressDialog.dismiss();
                        ToastUtils.show(mContext, getString(R.string.time_out));
                    }

                    @Override
                    public void onSuccess(String response) {
                        progressDialog.dismiss();
                        // An rmid of 0 means the call was accepted, and the outcome for the child
                        // is then read from dto; any other rmid shows the server's rmsg.
                        Res res = JSON.parseObject(response, Res.class);
                        if (res != null && res.getRm().getRmid() == 0) {
                            if (res.getDto().isSuccess()) {
                                ToastUtils.show(mContext, "添加宝宝成功！");
                                // The selected city is stored in the first LocalData row's
                                // reserve_5, but only when isOnNull returns a non-empty string for
                                // it.
                                if (!CommonUtil.isOnNull(BaiduLBS.getInstance().getSelect_City(), 1).equals("")) {
                                    LocalData local = LocalData.findFirst(LocalData.class);
                                    local.setReserve_5(BaiduLBS.getInstance().getSelect_City());
                                    local.update(local.getId());
                                }
                                if (TextUtils.isEmpty(from)) {
                                    // A fresh ParentInfo carrying only default_child_id updates
                                    // the existing row by its id, making the new child the
                                    // default.
                                    long id = ParentInfo.findFirst(ParentInfo.class).getId();
                                    ParentInfo pa = new ParentInfo();
                                    pa.setDefault_child_id(res.getDto().getChildid());
                                    pa.update(id);
                                    // CLEAR_TOP brings an existing MainActivity to the front. The
                                    // "message", exam-data bundle and childId extras tell it to
                                    // refresh everything and which child was created.
                                    Intent intent = new Intent(mContext,
                                            MainActivity.class);
                                    intent.putExtra("message", "更新所有");
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("getErbaoExamMain", Instance.getInstance().getExamMain());
                                    intent.putExtras(bundle);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.putExtra("childId", res.getDto().getChildid());
                                    startActivity(intent);
                                    finish();
                                } else {
                                    // Listeners for "refresh" reload, and ADD_BABY tells the caller
                                    // that a child was added.
                                    Intent it = new Intent("refresh");
                                    sendBroadcast(it);
                                    Intent intent3 = new Intent(mContext, AddBabyActivity.class);
                                    setResult(IConstant.ADD_BABY, intent3);
                                    finish();
                                }
                            }
                        } else if (res != null) {
                            // A null parse result falls through both branches and shows nothing.
                            ToastUtils.show(mContext, res.getRm().getRmsg());
                        }
                    }
                });
            }
        }
    }

    /**
     * 选择生日
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void dateDialog() {
        // Before Honeycomb a date-set listener fills the text. From Honeycomb on the dialog gets
        // no listener, and the "完成" button reads the DatePicker directly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            DatePickerDialog mDialog = new DatePickerDialog(mContext,
                    new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year,
                                              int monthOfYear, int dayOfMonth) {
                            mYear = year;
                            mMonth = monthOfYear;
                            mDay = dayOfMonth;
                            // The text shows the month 1-based and unpadded; month index 2 and day
                            // 5 give "-3-5" after the year.
                            String dateStr = mYear + "-" + (mMonth + 1) + "-"
                                    + mDay;
                            father_page_select_exam_tv_bir.setText(dateStr);
                        }
                    }, mYear, mMonth, mDay);
            // The empty handler still closes the dialog, because dialog buttons dismiss it after
            // their listener runs.
            mDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
            mDialog.show();
        } else {
            final DatePickerDialog mDialog = new DatePickerDialog(mContext, null,
                    mYear, mMonth, mDay);
            mDialog.setButton(DialogInterface.BUTTON_POSITIVE, "完成",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only the positive button copies the picker values into the fields
                            // and the text.
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    DatePicker datePicker = mDialog.getDatePicker();
                                    mYear = datePicker.getYear();
                                    mMonth = datePicker.getMonth();
                                    mDay = datePicker.getDayOfMonth();
                                    String dateStr = mYear + "-" + (mMonth + 1)
                                            + "-" + mDay;
                                    father_page_select_exam_tv_bir
                                            .setText(dateStr);
                                    break;
                            }
                        }
                    });
            mDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
            mDialog.show();
        }
    }

    /**
     * 地址选择框
     */
    private void addressDialog() {
        Intent intent = new Intent(mContext,
                DialogCityShowActivity.class);
        // Request code 3 must match the check in onActivityResult.
        startActivityForResult(intent, 3);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The picker answers with result code 3 and the array area name, village name, province
        // code, city code, zip code. Value decides which field gets the picked place.
        if (requestCode == 3 && resultCode == 3) {
            cityValues = data.getStringArrayExtra("DialogCityShowActivity");
            cValue = cityValues[0];
            cunValue = cityValues[1];
            // The area and village names are joined for display only; the codes are kept
            // separately.
            cityValue = cValue + cunValue;
            if ("present_address".equals(Value)) {
                mCurrentProviceCode = cityValues[2];
                mCurrentCityCode = cityValues[3];
                mCurrentZipCode = cityValues[4];
                present_address.setText(cityValue);
            } else if ("place_add_domicile".equals(Value)) {
                mPlace_of_domicile_ProviceCode = cityValues[2];
                mPlace_of_domicile_CityCode = cityValues[3];
                place_add_domicile.setText(cityValue);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
