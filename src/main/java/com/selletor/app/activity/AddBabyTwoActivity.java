/*
 * Second step of the newborn card flow. It collects the mother's and father's details, checks the
 * mother's required fields, and then passes everything on to AddBabyThreeActivity as intent
 * extras. The baby data received from the previous screen is passed along with it. Two kinds of
 * picker fill the read-only fields: nation comes from DialogNationShowActivity, started for
 * result, and test results come from the DialogDetectionShow callback. Both pickers share the
 * result handlers, so the Value field records which field opened the picker and those handlers
 * know where to write.
 */
package com.selletor.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selletor.app.R;
import com.selletor.app.db.ParentInfo;
import com.selletor.app.utils.CommonUtil;
import com.selletor.app.utils.ToastUtils;
import com.selletor.app.widget.DialogDetectionShow;

public class AddBabyTwoActivity extends BaseActivity implements View.OnClickListener, DialogDetectionShow.ChangeDetectionListener {

    private Context mContext;
    private EditText motherName,motherMobile,motherIdentity,motherWorkUnit,motherQQ,fatherName,
            fatherMobile,fatherIdentity,fatherWorkUnit,guardianQQ;
    private TextView motherNation,motherHBsAg,motherHIV,fatherNation,fatherHBsAg;
    private Button okTwo;
    /**
     * Starts as "阳性" and is overwritten with the last value chosen in the detection dialog.
     */
    private String detection = "阳性";
    /**
     * Key of the field whose picker is open. It is one of five strings set in onClick and is read
     * by onActivityResult and changeDetection to route the picked text.
     */
    private String Value;
    private String nationValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_baby_two);
        mContext = this;
        // Restores the routing key when the activity is recreated, for example while the nation
        // picker is in front. Otherwise the returned nation could not be matched to a field.
        if (savedInstanceState != null) {
            Value = savedInstanceState.getString("Value");
        }
        initView();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("Value", Value);
    }

    private void initView() {
        // The top1 layout is made visible only on API level 19 and above.
        if (Build.VERSION.SDK_INT >= 19) {
            LinearLayout top1 = (LinearLayout)findViewById(R.id.top1);
            top1.setVisibility(View.VISIBLE);
        }

        TextView titleTv = (TextView)findViewById(R.id.title);
        titleTv.setText("新生儿建卡");

        LinearLayout layout = (LinearLayout)findViewById(R.id.layout_back);
        layout.setVisibility(View.VISIBLE);

        motherName = (EditText)findViewById(R.id.motherName);
        motherMobile = (EditText)findViewById(R.id.motherMobile);
        // Pre-fills the mother's mobile from the first stored ParentInfo record, so such a record
        // must already exist when this screen opens.
        motherMobile.setText(ParentInfo.findFirst(ParentInfo.class).getMobile());
        motherIdentity = (EditText)findViewById(R.id.motherIdentity);
        motherQQ = (EditText)findViewById(R.id.motherQQ);

        fatherName = (EditText)findViewById(R.id.fatherName);
        fatherMobile = (EditText)findViewById(R.id.fatherMobile);
        fatherIdentity = (EditText)findViewById(R.id.fatherIdentity);
        motherWorkUnit = (EditText)findViewById(R.id.motherWorkUnit);
        fatherWorkUnit = (EditText)findViewById(R.id.fatherWorkUnit);
        guardianQQ = (EditText)findViewById(R.id.guardianQQ);

        motherNation = (TextView)findViewById(R.id.motherNation);
        motherHBsAg = (TextView)findViewById(R.id.motherHBsAg);
        motherHIV = (TextView)findViewById(R.id.motherHIV);
        fatherNation = (TextView)findViewById(R.id.fatherNation);
        fatherHBsAg = (TextView)findViewById(R.id.fatherHBsAg);

        // Only the five picker fields get click listeners; the other fields are typed in directly.
        motherNation.setOnClickListener(this);
        motherHBsAg.setOnClickListener(this);
        motherHIV.setOnClickListener(this);
        fatherNation.setOnClickListener(this);
        fatherHBsAg.setOnClickListener(this);

        okTwo = (Button)findViewById(R.id.okTwo);
        okTwo.setOnClickListener(this);


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.okTwo:    //下一步
                add();
                break;

            case R.id.motherNation:  //母亲民族
                // The key must be set before the picker opens, because the result comes back
                // asynchronously to a shared handler.
                Value = "motherNation";
                nationDialog();
                break;

            case R.id.motherHBsAg:    //母亲HBsAg
                Value = "motherHBsAg";
                detectionDialog();
                break;

            case R.id.motherHIV:    //母亲HIV
                Value = "motherHIV";
                detectionDialog();
                break;

            case R.id.fatherNation:  //父亲民族
                Value = "fatherNation";
                nationDialog();
                break;

            case R.id.fatherHBsAg:  //父亲HBsAg
                Value = "fatherHBsAg";
                detectionDialog();
                break;

            default:
                break;
        }
    }

    /**
     * Reads the baby data from the incoming intent and validates the mother's fields in order,
     * showing only the first failure. For example, with an empty name the user sees "请输入母亲姓名！" and
     * nothing else is checked. The father's fields are never validated.
     */
    private void add() {

        //baby数据
        Intent intent = getIntent();
        String bName = intent.getStringExtra("bName");
        String bWeight = intent.getStringExtra("bWeight");
        String bNation = intent.getStringExtra("bNation");
        String bday = intent.getStringExtra("bday");
        // The gender arrives under "bGender" but is forwarded under "genderStr".
        String genderStr = intent.getStringExtra("bGender");
        String photoPath = intent.getStringExtra("photoPath");

        String mName = motherName.getText().toString();
        String mNation =  motherNation.getText().toString();
        String mMobile = motherMobile.getText().toString();
        String mIdentity = motherIdentity.getText().toString();
        String mHBsAg = motherHBsAg.getText().toString();
        String mHIV = motherHIV.getText().toString();
        String mWorkUnit = motherWorkUnit.getText().toString();
        String mMotherQQ = motherQQ.getText().toString();

        if (TextUtils.isEmpty(mName)) {
            ToastUtils.show(mContext, "请输入母亲姓名！");
        } else if (TextUtils.isEmpty(mMobile)) {
            ToastUtils.show(mContext, "请输入母亲手机号码！");
        } else if (!CommonUtil.isValidMobiNumber(mMobile)) {
            ToastUtils.show(mContext, "您输入的母亲手机号码格式不正确！");
        } else if (TextUtils.isEmpty(mIdentity)) {
            ToastUtils.show(mContext, "请输入母亲身份证号！");
        } else if (!CommonUtil.isValidIdentity(mIdentity)) {
            ToastUtils.show(mContext, "您输入的母亲身份证号格式不正确！");
        } else {
            // The father's fields are optional and are forwarded as typed, including empty
            // strings.
            String fName = fatherName.getText().toString();
            String fNation = fatherNation.getText().toString();
            String fMobile =fatherMobile.getText().toString();
            String fIdentity = fatherIdentity.getText().toString();
            String fHBsAg = fatherHBsAg.getText().toString();
            String fWorkUnit = fatherWorkUnit.getText().toString();
            String fGuardianQQ = guardianQQ.getText().toString();

            Intent newInetent = new Intent(mContext, AddBabyThreeActivity.class);
            //baby数据
            newInetent.putExtra("bName",bName);
            newInetent.putExtra("bWeight",bWeight);
            newInetent.putExtra("bNation",bNation);
            newInetent.putExtra("bday",bday);
            newInetent.putExtra("genderStr",genderStr);
            newInetent.putExtra("photoPath",photoPath);
            //母亲数据
            newInetent.putExtra("mName", mName);
            newInetent.putExtra("mNation",mNation);
            newInetent.putExtra("mMobile",mMobile);
            newInetent.putExtra("mIdentity",mIdentity);
            newInetent.putExtra("mHBsAg",mHBsAg);
            newInetent.putExtra("mHIV", mHIV);
            newInetent.putExtra("mWorkUnit",mWorkUnit);
            newInetent.putExtra("mMotherQQ",mMotherQQ);
            //父亲数据
            newInetent.putExtra("fName", fName);
            newInetent.putExtra("fNation", fNation);
            newInetent.putExtra("fMobile",fMobile);
            newInetent.putExtra("fIdentity", fIdentity);
            newInetent.putExtra("fHBsAg",fHBsAg);
            newInetent.putExtra("fWorkUnit", fWorkUnit);
            newInetent.putExtra("fGuardianQQ",fGuardianQQ);

            // This activity is not finished, so pressing back from the next step returns here with
            // the entered values still in place.
            startActivity(newInetent);
        }




    }


    private void nationDialog() {
        Intent intent = new Intent(mContext, DialogNationShowActivity.class);
        // Request code 2 is the value onActivityResult checks for.
        startActivityForResult(intent,2);
    }


    private void detectionDialog() {
        DialogDetectionShow dialog = new DialogDetectionShow(mContext,this);
        // The dialog cannot be dismissed by tapping outside it; the chosen text arrives through
        // changeDetection.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Both request code and result code must be 2. Any other result, such as a cancelled
        // picker, leaves the fields unchanged.
        if (requestCode == 2 && resultCode == 2) {
            // The picked nation is read from an extra whose key is the picker activity's class
            // name.
            nationValue = data.getStringExtra("DialogNationShowActivity");

            if (Value.equals("motherNation")){
                motherNation.setText(nationValue);
            } else if(Value.equals("fatherNation")){
                fatherNation.setText(nationValue);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void changeDetection(String name) {
        detection = name;
        if (Value.equals("motherHBsAg")){
            motherHBsAg.setText(name);
        } else if(Value.equals("motherHIV")){
            motherHIV.setText(name);
        } else if (Value.equals("fatherHBsAg")) {
            fatherHBsAg.setText(name);
        }
    }
}
