/*
 * Newborn card-creation screen. It takes the baby's and parents' details from the launching
 * Intent, requires both vaccine consent check boxes to be ticked, and posts the record to the
 * server. Tapping a consent row or link opens ConsentFormActivity for a result, and selectIndex,
 * set just before the launch, tells onActivityResult which check box the returned answer sets. The
 * OK button runs add(), which turns text labels into numeric codes, fills a ChildNewBornRegister,
 * serializes it to JSON and uploads it with an optional photo. On a success reply it records the
 * new child id, calls getChildDetail to store the default institution, and returns to MainActivity
 * after a short delay.
 */
package com.selletor.app.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.selletor.app.R;
import com.selletor.app.db.LocalData;
import com.selletor.app.db.ParentInfo;
import com.selletor.app.entity.ChildrenDetail;
import com.selletor.app.interfaces.ICallBack;
import com.selletor.app.net.HttpClientUtil;
import com.selletor.app.net.RequestUrl;
import com.selletor.app.parse.ChildrenDetailParse;
import com.selletor.app.utils.BaiduLBS;
import com.selletor.app.utils.Base64Utils;
import com.selletor.app.utils.CommonUtil;
import com.selletor.app.utils.Instance;
import com.selletor.app.utils.ToastUtils;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.model.HttpParams;

import java.io.File;
import java.io.Serializable;

import org.json.JSONObject;

/**
 * 新生儿建卡页面
 */
public class AchieveActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Row that opens the consent form with vaccineId "19". It sets selectIndex to 1, so the answer
     * that comes back is applied to check_sign2.
     */
    private RelativeLayout kjm;

    /**
     * Row that opens the consent form with vaccineId "20". It sets selectIndex to 2, so the answer
     * that comes back is applied to check_sign.
     */
    private RelativeLayout yg;

    /**
     * 声明
     */
    private TextView statement;

    /**
     * Tick for the consent reached through Agreement and yg (vaccineId "20"). onActivityResult
     * sets it whenever selectIndex is not 1, and add() refuses to submit unless it is checked.
     */
    private CheckBox check_sign;

    /**
     * Tick for the consent reached through Agreement2 and kjm (vaccineId "19"). onActivityResult
     * sets it when selectIndex is 1, and add() also requires it.
     */
    private CheckBox check_sign2;

    /**
     * 确定按钮
     */
    private Button ok;

    /**
     * 声明内容
     */
    private String statementText = "根据国家预防接种制度的相关规定：\n新生儿出生后无禁忌症者需24小时之内接种乙肝疫苗和卡介苗。\n为了您宝宝的及时接种，请阅读并同意乙肝、卡介苗预防接种同意书。";

    /**
     * Link text that launches the "20" consent form with the same extras and selectIndex as yg.
     */
    private TextView Agreement;

    /**
     * Link text that launches the "19" consent form with the same extras and selectIndex as kjm.
     */
    private TextView Agreement2;

    /**
     * Created anew by each submission that gets past the checks in add(). It is shared by the
     * request callbacks, by onClick's catch when add() throws, and by onDestroy, and each of them
     * may dismiss it.
     */
    private ProgressDialog progressDialog;
    private Context mContext;
    private Handler handle;
    /**
     * Raw "position" and "ischeck" extras read in initview; "ischeck" is only consulted when
     * "position" is present.
     */
    private String position, positioncheck;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_achieve);
        mContext = this;
        // initview must run after setContentView, because it looks up every view by id in
        // activity_achieve.
        initview();
    }

    private void initview() {
        // On API 19 and above the top1 bar is made visible; on older versions it keeps whatever
        // visibility the layout gives it.
        if (Build.VERSION.SDK_INT >= 19) {
            LinearLayout t1 = (LinearLayout) findViewById(R.id.top1);
            t1.setVisibility(View.VISIBLE);
        }
        TextView tv = (TextView) findViewById(R.id.title);
        tv.setText("新生儿建卡");
        LinearLayout lin = (LinearLayout) findViewById(R.id.lin_back);
        lin.setVisibility(View.VISIBLE);
        kjm = (RelativeLayout) findViewById(R.id.kjm);
        yg = (RelativeLayout) findViewById(R.id.yg);
        check_sign = (CheckBox) findViewById(R.id.check_sign);
        check_sign2 = (CheckBox) findViewById(R.id.check_sign2);
        statement = (TextView) findViewById(R.id.statement);
        Agreement = (TextView) findViewById(R.id.Agreement);
        Agreement.setOnClickListener(this);
        Agreement2 = (TextView) findViewById(R.id.Agreement2);
        Agreement2.setOnClickListener(this);
        statement.setText(statementText);
        ok = (Button) findViewById(R.id.ok);
        ok.setOnClickListener(this);
        kjm.setOnClickListener(this);
        yg.setOnClickListener(this);
        position = getIntent().getStringExtra("position");
        positioncheck = getIntent().getStringExtra("ischeck");
        if (position == null) {

        } else {
            if (positioncheck.equals("false")) {

            } else if (positioncheck.equals("true")) {

            }
            if ("true".equals(positioncheck)) {

            }
        }
    }

    /**
     * Which consent form was opened last: 1 for the "19" form, 2 for the "20" form. It must be
     * assigned before startActivityForResult, because onActivityResult reads it to pick the check
     * box. It starts at 0, which onActivityResult handles the same way as 2.
     */
    private int selectIndex = 0;

    @Override
    public void onClick(View view) {
        // Each consent entry point sets selectIndex, then launches ConsentFormActivity with
        // request code 65 and an "Achieve" extra. Two views lead to each of the two forms.
        switch (view.getId()) {
            case R.id.Agreement:
                selectIndex = 2;
                Intent agreementIntent = new Intent(mContext, ConsentFormActivity.class);
                agreementIntent.putExtra("vaccineId", "20");
                agreementIntent.putExtra("Achieve", "Achieve");
                startActivityForResult(agreementIntent, 65);
                break;
            case R.id.Agreement2:
                selectIndex = 1;
                Intent agreement2Intent = new Intent(mContext, ConsentFormActivity.class);
                agreement2Intent.putExtra("vaccineId", "19");
                agreement2Intent.putExtra("Achieve", "Achieve");
                startActivityForResult(agreement2Intent, 65);
                break;
            case R.id.kjm:
                selectIndex = 1;
                Intent kjmIntent = new Intent(mContext, ConsentFormActivity.class);
                kjmIntent.putExtra("vaccineId", "19");
                kjmIntent.putExtra("Achieve", "Achieve");
                startActivityForResult(kjmIntent, 65);
                break;
            case R.id.ok:
                // Any exception from add() ends here, for example Integer.parseInt rejecting a
                // weight such as "3.2" or a nation name missing from the table. The dialog is
                // dismissed if add() had already shown it, and a generic failure toast appears.
                try {
                    add();
                } catch (Exception e) {
                    e.printStackTrace();
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    ToastUtils.show(mContext, "提交失败，请检查填写的信息");
                }
                break;
            case R.id.yg:
                selectIndex = 2;
                Intent ygIntent = new Intent(mContext, ConsentFormActivity.class);
                ygIntent.putExtra("vaccineId", "20");
                ygIntent.putExtra("Achieve", "Achieve");
                startActivityForResult(ygIntent, 65);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The form's answer is applied only when both the request code and the result code are 65.
        // Any other result, such as backing out with RESULT_CANCELED, leaves both check boxes
        // unchanged.
        if (requestCode == 65 && resultCode == 65) {
            // Only the exact string "true" ticks the target box; every other value unticks it.
            String selected = data.getStringExtra("selected");

            // selectIndex 1 targets check_sign2; any other value, including the initial 0, targets
            // check_sign.
            if (selectIndex == 1) {
                if (selected.equals("true")) {
                    check_sign2.setChecked(true);
                } else {
                    check_sign2.setChecked(false);
                }
            } else {
                if (selected.equals("true")) {
                    check_sign.setChecked(true);
                } else {
                    check_sign.setChecked(false);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Collects the form values from the launching Intent, normalizes them into the codes the
     * server record uses, and posts them. The order matters: all label conversions run first, then
     * the network and consent checks, and only then is the progress dialog shown, so an early
     * return never leaves a dialog on screen. Exceptions are not handled here; they propagate to
     * onClick, which dismisses the dialog if it is showing.
     */
    private void add() throws Exception {
        // Parallel tables: nationNames[i] maps to nationCodes[i], so both must keep the same order
        // and length (56 entries each). For example, "回族" at index 3 becomes "4".
        final String nationNames[] = {"汉族", "壮族", "满族", "回族", "苗族", "维吾尔族",
                "土家族", "彝族", "蒙古族", "藏族", "布依族", "侗族", "瑶族", "朝鲜族",
                "白族", "哈尼族", "哈萨克族", "黎族", "傣族", "傈僳族", "仡佬族", "东乡族",
                "高山族", "拉祜族", "水族", "佤族", "纳西族", "羌族", "土族",
                "畲族", "仫佬族", "锡伯族", "柯尔克孜族", "达斡尔族", "景颇族", "毛南族",
                "撒拉族", "布朗族", "塔吉克族", "阿昌族", "普米族", "鄂温克族", "怒族",
                "京族", "基诺族", "德昂族", "保安族", "俄罗斯族", "裕固族", "乌孜别克族",
                "门巴族", "鄂伦春族", "独龙族", "塔塔尔族", "赫哲族", "珞巴族"};
        final String nationCodes[] = {"1", "2", "3", "4", "5", "6", "7", "8", "9",
                "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20",
                "21", "22", "23", "24", "25", "26", "27", "28", "29", "30", "31",
                "32", "33", "34", "35", "36", "37", "38", "39", "40", "41", "42",
                "43", "44", "45", "46", "47", "48", "49", "50", "51", "52", "53",
                "54", "55", "56"};
        Intent iintent = getIntent();

        String bName = iintent.getStringExtra("bName");

        // An empty weight or baby nation falls back to "0", so the later parseInt gets a number;
        // an empty birthday falls back to "1970-01-01".
        String bWeight = iintent.getStringExtra("bWeight").equals("") ? "0" : iintent.getStringExtra("bWeight");
        String bNation = iintent.getStringExtra("bNation").equals("") ? "0" : iintent.getStringExtra("bNation");
        String bday = iintent.getStringExtra("bday").equals("") ? "1970-01-01" : iintent.getStringExtra("bday");
        String genderStr = iintent.getStringExtra("genderStr");
        // The gender label becomes 1 for "男", 2 for "女", and 0 for any other text.
        if (genderStr.equals("男")) {
            genderStr = "1";
        } else if (genderStr.equals("女")) {
            genderStr = "2";
        } else {
            genderStr = "0";
        }
        String photoPath = iintent.getStringExtra("photoPath");
        String mName = iintent.getStringExtra("mName");
        // An empty mother's nation defaults to "1", the code the table gives "汉族"; the father's
        // nation below defaults the same way.
        String mNation = iintent.getStringExtra("mNation").equals("") ? "1" : iintent.getStringExtra("mNation");
        String mMobile = iintent.getStringExtra("mMobile");
        String mIdentity = iintent.getStringExtra("mIdentity");
        String mHBsAg = iintent.getStringExtra("mHBsAg");
        // Test results map "阴性" to 1 and "阳性" to 2; any other text, including an empty one,
        // becomes 0. The same mapping is repeated for mHIV and fHBsAg.
        if (mHBsAg.equals("阴性")) {
            mHBsAg = "1";
        } else if (mHBsAg.equals("阳性")) {
            mHBsAg = "2";
        } else {
            mHBsAg = "0";
        }
        String mHIV = iintent.getStringExtra("mHIV");
        if (mHIV.equals("阴性")) {
            mHIV = "1";
        } else if (mHIV.equals("阳性")) {
            mHIV = "2";
        } else {
            mHIV = "0";
        }
        String mWorkUnit = iintent.getStringExtra("mWorkUnit");
        String fName = iintent.getStringExtra("fName");
        String fNation = iintent.getStringExtra("fNation").equals("") ? "1" : iintent.getStringExtra("fNation");
        String fMobile = iintent.getStringExtra("fMobile");
        String fIdentity = iintent.getStringExtra("fIdentity");
        String fHBsAg = iintent.getStringExtra("fHBsAg");
        if (fHBsAg.equals("阴性")) {
            fHBsAg = "1";
        } else if (fHBsAg.equals("阳性")) {
            fHBsAg = "2";
        } else {
            fHBsAg = "0";
        }
        String fWorkUnit = iintent.getStringExtra("fWorkUnit");
        String bOrder = iintent.getStringExtra("bOrder");
        String customizationValue = iintent.getStringExtra("customizationValue");
        String presentAddress = iintent.getStringExtra("presentAddress");
        String placeValue = iintent.getStringExtra("placeValue");
        String inoculateValue = iintent.getStringExtra("inoculateValue");
        String writeDateValue = iintent.getStringExtra("writeDateValue");
        String resideValue = iintent.getStringExtra("resideValue");
        String mMotherQQ = iintent.getStringExtra("mMotherQQ");
        String fGuardianQQ = iintent.getStringExtra("fGuardianQQ");

        //现住址
        String mCurrentProviceCode = iintent.getStringExtra("mCurrentProviceCode");
        String mCurrentCityCode = iintent.getStringExtra("mCurrentCityCode");
        String mCurrentZipCode = iintent.getStringExtra("mCurrentZipCode");
        String InstitutionId = iintent.getStringExtra("InstitutionId");
        String birthAddressValue = iintent.getStringExtra("birthAddressValue");

        //户籍地址
        String mPlace_of_domicile_ProviceCode = iintent.getStringExtra("mPlace_of_domicile_ProviceCode");
        String mPlace_of_domicile_CityCode = iintent.getStringExtra("mPlace_of_domicile_CityCode");

        // Only the exact label "户籍" yields 2; every other value, including empty, is sent as 1.
        if (resideValue.equals("户籍")) {
            resideValue = "2";
        } else {
            resideValue = "1";
        }


        // Counts how many of the three nation fields have been converted, so the scan can stop
        // once all three have matched.
        int goSum = 0;

        // 民族名称转换为民族编号
        for (int i = 0; i < nationNames.length; i++) {
            if (nationNames[i].equals(bNation)) {
                bNation = nationCodes[i];
                goSum++;
            }
            if (nationNames[i].equals(mNation)) {
                mNation = nationCodes[i];
                goSum++;
            }
            if (nationNames[i].equals(fNation)) {
                fNation = nationCodes[i];
                goSum++;
            }

            if (goSum >= 3) {
                break;
            }
        }

        // The network and consent checks come after the conversions but before the dialog is
        // created, so returning here needs no cleanup.
        if (!CommonUtil.hasNetwork(mContext)) {
            ToastUtils.show(mContext, getString(R.string.network_exception));
            return;
        }

        // Both consent boxes must be ticked; if either one is unticked, nothing is submitted.
        if (!check_sign2.isChecked() || !check_sign.isChecked()) {
            ToastUtils.show(mContext, "请先确认疫苗协议!并勾选。");
            return;
        }


        progressDialog = new ProgressDialog(mContext);
        progressDialog.setMessage("请稍后...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        HttpParams httpParams = new HttpParams();
        httpParams.put("token", Base64Utils.getSecretToken(mContext));

        // pid comes from the first stored ParentInfo row; a missing or empty pid is sent as "0".
        ParentInfo parentInfo = ParentInfo.findFirst(ParentInfo.class);
        String pid = parentInfo.getPid();
        if (TextUtils.isEmpty(pid)) {
            pid = "0";
        }

        httpParams.put("pid", pid);
        // Every int field below goes through Integer.parseInt. A non-numeric value, such as a
        // nation name not in the table or a decimal weight, throws while the dialog is already
        // showing, and onClick's catch handles it.
        ChildNewBornRegister child = new ChildNewBornRegister();
        child.setName(bName);
        child.setBirthAddress(birthAddressValue);
        child.setChildNationId(Integer.parseInt(bNation));
        child.setGender(Integer.parseInt(genderStr));
        child.setBirthDate(bday);
        child.setMotherQQ(mMotherQQ);
        child.setGuardianQQ(fGuardianQQ);
        child.setChildWeight(Integer.parseInt(bWeight));
        child.setMotherName(mName);
        child.setMotherNationId(Integer.parseInt(mNation));
        child.setMotherPhone(mMobile);
        child.setMotherIdCard(mIdentity);
        child.setMotherHBsAgCheck(Integer.parseInt(mHBsAg));
        child.setMotherHIVCheck(Integer.parseInt(mHIV));
        child.setMotherWorkUnit(mWorkUnit);
        child.setFatherName(fName);
        child.setFatherNationId(Integer.parseInt(fNation));
        child.setFatherPhone(fMobile);
        child.setFatherIdCard(fIdentity);
        child.setFatherHBsAgCheck(Integer.parseInt(fHBsAg));
        child.setFatherWorkUnit(fWorkUnit);
        child.setIsCensusRegister(Integer.parseInt(resideValue));
        child.setCRAdrProvince(mPlace_of_domicile_ProviceCode);
        child.setCRAdrCity(mPlace_of_domicile_CityCode);
        child.setCRAdrDetail(placeValue);
        child.setPresentAdrProvince(mCurrentProviceCode);
        child.setPresentAdrCity(mCurrentCityCode);
        child.setPresentAdrArea(mCurrentZipCode);
        child.setPresentAdrDetail(presentAddress);
        child.setInstitutionCode(InstitutionId);

        // fastjson serializes the record through its getters, and the whole JSON text is sent as
        // the single JsonString field alongside token and pid.
        String childString = JSON.toJSONString(child);
        httpParams.put("JsonString", childString);

        // The photo is attached only when the file exists, and the file itself is uploaded.
        // photoPath must not be null, because new File throws on a null path.
        File file = new File(photoPath);
        if (file.exists()) {
            // A failure while attaching the photo is only logged, so the record is still submitted
            // without it.
            try {
                httpParams.put("thumb", file, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The post carries header values from Base64Utils and the app version, with devicetype
        // fixed to "android". The callback below dismisses the dialog that add() opened.
        EasyHttp.post(RequestUrl.getInstance().XINSHENGER_CREATE)
                .headers("TKTimes", Base64Utils.getTktimes())
                .headers("SortIndex", Base64Utils.getSortIndex())
                .headers("VersionChecked", CommonUtil.getAppCurrentVersion(mContext))
                .headers("devicetype", "android")
                .params(httpParams)
                .execute(new SimpleCallBack<String>() {

                    @Override
                    public void onError(ApiException e) {
                        // Any transport or API failure shows the time-out message, whatever its
                        // cause.
                        ToastUtils.show(mContext, getString(R.string.time_out));
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onSuccess(String result) {
                        // The dialog is dismissed before the reply is parsed, so a malformed reply
                        // that throws below leaves no dialog behind; that exception is only
                        // logged.
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        try {
                            JSONObject json = new JSONObject(result);
                            JSONObject rm = (JSONObject) json.get("rm");
                            String error = json.getString("error");

                            // rmid 0 means the card was created, and dto.result carries the new
                            // child id. rmid 6 shows the top-level "error" text, and any other
                            // value shows rm.rmsg.
                            if (rm.getInt("rmid") == 0) {
                                ToastUtils.show(mContext, "建卡成功!");
                                String city = CommonUtil.isOnNull(BaiduLBS.getInstance().getSelect_City(), 1);

                                JSONObject dto = (JSONObject) json.get("dto");

                                ParentInfo parentInfo = ParentInfo.findFirst(ParentInfo.class);
                                // The new child becomes the default child in the first ParentInfo
                                // row, and its details are then fetched by id.
                                parentInfo.setDefault_child_id(dto.getString("result"));

                                parentInfo.update(parentInfo.getId());

                                getChildDetail(dto.getString("result"));


                                // A non-empty selected city is saved into LocalData's reserve_5,
                                // which is the value getChildDetail's callback compares against
                                // "北京市".
                                if (!city.equals("")) {
                                    LocalData localData = LocalData.findFirst(LocalData.class);
                                    localData.setReserve_5(BaiduLBS.getInstance().getSelect_City());
                                    localData.update(localData.getId());
                                }

                                // The 1500 ms delay gives the success toast time to show before
                                // MainActivity is brought back. FLAG_ACTIVITY_CLEAR_TOP removes
                                // any activities above an existing MainActivity, this one
                                // included.
                                new Handler().postDelayed(new Runnable() {

                                    @Override
                                    public void run() {
                                        //页面跳转。
                                        Intent intent = new Intent(mContext, MainActivity.class);
                                        intent.putExtra("message", "主页消息");

                                        Bundle bundle = new Bundle();
                                        // The vaccine data held by the Instance singleton is
                                        // passed along under the key getvaccineMain.
                                        bundle.putSerializable("getvaccineMain", Instance.getInstance().getVaccineMain());
                                        intent.putExtras(bundle);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                    }
                                }, 1500);
                            } else {
                                if (rm.getInt("rmid") == 6) {
                                    ToastUtils.show(mContext, error);
                                } else {
                                    ToastUtils.show(mContext, rm.getString("rmsg"));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    /**
     * Request body for card creation. add() fills every field, and fastjson turns the object into
     * the JsonString parameter through its getters. The int fields hold codes: nation ids from the
     * nation table, 0/1/2 for gender and the test results, and 1/2 for isCensusRegister.
     */
    static class ChildNewBornRegister implements Serializable {

        private static final long serialVersionUID = 1L;
        private String BirthAddress;//出生地址
        private String name;// 姓名
        private int childNationId;//孩子民族主键
        private int gender;//孩子性别 1(男性),2(女性)
        private String birthDate;//出生日期
        private String motherQQ;// 妈妈QQ号
        private String guardianQQ;// 抚养人QQ号
        /**
         * Holds only whole numbers, since add() fills it with Integer.parseInt.
         */
        private int childWeight;//孩子出生时体重
        private String motherName;//妈妈名字
        private int motherNationId;//妈妈民族主键
        private String motherPhone;//妈妈手机号
        private String motherIdCard;// 妈妈身份证号
        private int motherHBsAgCheck;// 妈妈乙型肝炎HBs抗原 1:阴性,2:阳性
        private int motherHIVCheck;// 妈妈HIV抗体筛查结果 1:阴性,2:阳性
        private String motherWorkUnit;// 妈妈工作单位
        private String fatherName;// 爸爸姓名
        private int fatherNationId;// 爸爸民族主键
        private String fatherPhone;// 爸爸手机号
        private String fatherIdCard;// 爸爸身份证号
        private int fatherHBsAgCheck;// 爸爸乙型肝炎HBs抗原 1:阴性,2:阳性
        private String fatherWorkUnit;// 爸爸工作单位
        private int isCensusRegister;// 父母户籍地址状态 1:现住址,2户籍
        private String cRAdrProvince;// 户籍地址_省
        private String cRAdrCity;// 户籍地址_市
        private String cRAdrDetail;// 户籍地址_地址
        private String presentAdrProvince;// 现住址_省
        private String presentAdrCity;// 现住址_市
        private String presentAdrArea;// 现住址_区县
        private String presentAdrDetail;// 现住址_详细地址
        private String institutionCode;// 机构主键

        public String getBirthAddress() {
            return BirthAddress;
        }

        public void setBirthAddress(String birthAddress) {
            BirthAddress = birthAddress;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getChildNationId() {
            return childNationId;
        }

        public void setChildNationId(int childNationId) {
            this.childNationId = childNationId;
        }

        public int getGender() {
            return gender;
        }

        public void setGender(int gender) {
            this.gender = gender;
        }

        public String getBirthDate() {
            return birthDate;
        }

        public void setBirthDate(String birthDate) {
            this.birthDate = birthDate;
        }

        public String getMotherQQ() {
            return motherQQ;
        }

        public void setMotherQQ(String motherQQ) {
            this.motherQQ = motherQQ;
        }

        public String getGuardianQQ() {
            return guardianQQ;
        }

        public void setGuardianQQ(String guardianQQ) {
            this.guardianQQ = guardianQQ;
        }

        public int getChildWeight() {
            return childWeight;
        }

        public void setChildWeight(int childWeight) {
            this.childWeight = childWeight;
        }

        public String getMotherName() {
            return motherName;
        }

        public void setMotherName(String motherName) {
            this.motherName = motherName;
        }

        public int getMotherNationId() {
            return motherNationId;
        }

        public void setMotherNationId(int motherNationId) {
            this.motherNationId = motherNationId;
        }

        public String getMotherPhone() {
            return motherPhone;
        }

        public void setMotherPhone(String motherPhone) {
            this.motherPhone = motherPhone;
        }

        public String getMotherIdCard() {
            return motherIdCard;
        }

        public void setMotherIdCard(String motherIdCard) {
            this.motherIdCard = motherIdCard;
        }

        public int getMotherHBsAgCheck() {
            return motherHBsAgCheck;
        }

        public void setMotherHBsAgCheck(int motherHBsAgCheck) {
            this.motherHBsAgCheck = motherHBsAgCheck;
        }

        public int getMotherHIVCheck() {
            return motherHIVCheck;
        }

        public void setMotherHIVCheck(int motherHIVCheck) {
            this.motherHIVCheck = motherHIVCheck;
        }

        public String getMotherWorkUnit() {
            return motherWorkUnit;
        }

        public void setMotherWorkUnit(String motherWorkUnit) {
            this.motherWorkUnit = motherWorkUnit;
        }

        public String getFatherName() {
            return fatherName;
        }

        public void setFatherName(String fatherName) {
            this.fatherName = fatherName;
        }

        public int getFatherNationId() {
            return fatherNationId;
        }

        public void setFatherNationId(int fatherNationId) {
            this.fatherNationId = fatherNationId;
        }

        public String getFatherPhone() {
            return fatherPhone;
        }

        public void setFatherPhone(String fatherPhone) {
            this.fatherPhone = fatherPhone;
        }

        public String getFatherIdCard() {
            return fatherIdCard;
        }

        public void setFatherIdCard(String fatherIdCard) {
            this.fatherIdCard = fatherIdCard;
        }

        public int getFatherHBsAgCheck() {
            return fatherHBsAgCheck;
        }

        public void setFatherHBsAgCheck(int fatherHBsAgCheck) {
            this.fatherHBsAgCheck = fatherHBsAgCheck;
        }

        public String getFatherWorkUnit() {
            return fatherWorkUnit;
        }

        public void setFatherWorkUnit(String fatherWorkUnit) {
            this.fatherWorkUnit = fatherWorkUnit;
        }

        public int getIsCensusRegister() {
            return isCensusRegister;
        }

        public void setIsCensusRegister(int isCensusRegister) {
            this.isCensusRegister = isCensusRegister;
        }

        public String getCRAdrProvince() {
            return cRAdrProvince;
        }

        public void setCRAdrProvince(String cRAdrProvince) {
            this.cRAdrProvince = cRAdrProvince;
        }

        public String getCRAdrCity() {
            return cRAdrCity;
        }

        public void setCRAdrCity(String cRAdrCity) {
            this.cRAdrCity = cRAdrCity;
        }

        public String getCRAdrDetail() {
            return cRAdrDetail;
        }

        public void setCRAdrDetail(String cRAdrDetail) {
            this.cRAdrDetail = cRAdrDetail;
        }

        public String getPresentAdrProvince() {
            return presentAdrProvince;
        }

        public void setPresentAdrProvince(String presentAdrProvince) {
            this.presentAdrProvince = presentAdrProvince;
        }

        public String getPresentAdrCity() {
            return presentAdrCity;
        }

        public void setPresentAdrCity(String presentAdrCity) {
            this.presentAdrCity = presentAdrCity;
        }

        public String getPresentAdrArea() {
            return presentAdrArea;
        }

        public void setPresentAdrArea(String presentAdrArea) {
            this.presentAdrArea = presentAdrArea;
        }

        public String getPresentAdrDetail() {
            return presentAdrDetail;
        }

        public void setPresentAdrDetail(String presentAdrDetail) {
            this.presentAdrDetail = presentAdrDetail;
        }

        public String getInstitutionCode() {
            return institutionCode;
        }

        public void setInstitutionCode(String institutionCode) {
            this.institutionCode = institutionCode;
        }

    }

    //获取宝宝详情并保存默认接种机构
    private void getChildDetail(String childId) {
        // Only the child id is posted. The reply is parsed by ChildrenDetailParse into a
        // ChildrenDetail for the callback.
        HttpParams httpParams = new HttpParams();
        httpParams.put("childid", childId);

        HttpClientUtil.getInstance().BaseHttpPost(mContext, RequestUrl.getInstance().GET_CHILD_DETAIL,
                httpParams, new ChildrenDetailParse(), new ICallBack<ChildrenDetail>() {
                    @Override
                    public void onSuccess(ChildrenDetail data) {


                        // A null result writes nothing. Otherwise the child's default institution
                        // is stored for every city except "北京市", as read back from LocalData's
                        // reserve_5.
                        if (data != null) {
                            LocalData localData = LocalData.findFirst(LocalData.class);
                            String currentCity = CommonUtil.isOnNull(localData.getReserve_5(), 1);
                            if (!currentCity.equals("北京市")) {
                                ParentInfo parentInfo = ParentInfo.findFirst(ParentInfo.class);
                                // p.update(id) applies the four values set on this fresh
                                // ParentInfo to the row with the first record's id, which keeps
                                // the write on the existing parent row.
                                long id = parentInfo.getId();

                                ParentInfo p = new ParentInfo();
                                p.setBaby_name(data.getName());
                                p.setDefault_child_id(data.getChildid());
                                p.setDefault_institution_id(data.getDefaultinstitutionid());
                                p.setDefault_institution_name(data.getDefaultinstitutionname());
                                p.update(id);
                            }
                        }
                    }

                    @Override
                    public void onError(ApiException e) {

                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A dialog still showing when the activity is destroyed is dismissed so it does not
        // outlive its window. The field is then cleared, so request callbacks that arrive late see
        // null and skip their dismiss.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }
}
