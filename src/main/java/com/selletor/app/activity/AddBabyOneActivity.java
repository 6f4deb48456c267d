/*
 * Gathers a newborn's name, birth weight, nation, birth date-time, gender and an avatar, and
 * passes them unchecked as extras to AddBabyTwoActivity. The avatar click builds two timestamped
 * paths, photoPath and photoPath1 with the second plus one. onActivityResult crops a taken photo
 * into photoPath1 or loads an album photo from photoPath; after a crop it deletes the original and
 * points photoPath at photoPath1. The nation comes from DialogNationShowActivity under request and
 * result code 2, and the date-time comes from ChangeBirthDialog, which also updates the fields
 * that seed its next opening.
 */
package com.selletor.app.activity;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selletor.app.R;
import com.selletor.app.interfaces.IConstant;
import com.selletor.app.utils.DialogUtil;
import com.selletor.app.widget.ChangeBirthDialog;
import com.selletor.app.widget.CircleImageView;

import java.io.File;
import java.util.Calendar;

/**
 *
 * @description: 建卡新生儿（第一层）
 */
public class AddBabyOneActivity extends BaseActivity implements
        View.OnClickListener {
    private CircleImageView avatar;
    private EditText babyName;
    private TextView birthday;
    /**
     * Month is kept 1-based here, unlike Calendar; hour and minute are 24-hour values.
     */
    private int mYear, mMonth, mDay;
    private int mHour, mMin;
    private Context mContext;
    private TextView badyNation;
    private Button ok;
    private RadioGroup babyGender;
    private EditText birthWeight;
    /**
     * Only cleared in onDestroy within this class.
     */
    private ProgressDialog progressDialog;
    private Calendar calendar;
    private final String path = Environment.getExternalStorageDirectory()
            + "/Selletor/upload/";
    /**
     * Path of the avatar that is forwarded; after a successful crop it is replaced by photoPath1.
     */
    private String photoPath = "";
    /**
     * Target file for the cropped image, named like photoPath but with the second plus one.
     */
    private String photoPath1 = "";
    private String from;
    private String genderStr = "";
    private String nationValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_baby_one);
        from = getIntent().getStringExtra("from");
        calendar = Calendar.getInstance();
        mYear = calendar.get(Calendar.YEAR); // 获取当前年份
        // Adding 1 stores the month 1-based; it goes in that form to the birth dialog and into the
        // date text.
        mMonth = calendar.get(Calendar.MONTH)+ 1; // 获取当前月份
        mDay = calendar.get(Calendar.DAY_OF_MONTH);// 获取当前月份的日期号
        mHour = calendar.get(Calendar.HOUR_OF_DAY);
        mMin = calendar.get(Calendar.MINUTE);

        mContext = this;
        initView();
    }

    /**
     * 获取控件
     */
    private void initView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            LinearLayout llAbout = (LinearLayout) this.findViewById(R.id.top1);
            llAbout.setVisibility(View.VISIBLE);
        }

        TextView textTitle = (TextView) this.findViewById(R.id.title);
        textTitle.setText("新生儿建卡");
        LinearLayout backLayout = (LinearLayout) this.findViewById(R.id.top_title_left);
        backLayout.setVisibility(View.VISIBLE);
        avatar = (CircleImageView) findViewById(R.id.avatar_setting_layout);
        babyName = (EditText) findViewById(R.id.setting_user_name);
        birthWeight = (EditText) findViewById(R.id.birthWeight);
        badyNation = (TextView)findViewById(R.id.badyNation);
        birthday = (TextView) findViewById(R.id.birthday);
        avatar.setOnClickListener(this);
        badyNation.setOnClickListener(this);
        birthday.setOnClickListener(this);

        babyGender = (RadioGroup) findViewById(R.id.baby_gender);
        babyGender
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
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
        ok = (Button) findViewById(R.id.ok);
        ok.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.avatar_setting_layout:// 修改头像
                calendar = Calendar.getInstance();
                photoPath = path
                        + "avatar_"
                        + String.valueOf(calendar.get(Calendar.YEAR))
                        + String.valueOf(calendar.get(Calendar.MONTH) + 1)
                        + String.valueOf(calendar.get(Calendar.DAY_OF_MONTH))
                        + "_"
                        + String.valueOf(calendar.get(Calendar.HOUR_OF_DAY))
                        + String.valueOf(calendar.get(Calendar.MINUTE))
                        + String.valueOf(calendar.get(Calendar.SECOND))
                        + ".jpg";

                // Same fields as photoPath except the second is one higher, so the crop writes to
                // a different file; a second of 7 gives a name ending in 8.jpg.
                photoPath1 = path
                        + "avatar_"
                        + String.valueOf(calendar.get(Calendar.YEAR))
                        + String.valueOf(calendar.get(Calendar.MONTH) + 1)
                        + String.valueOf(calendar.get(Calendar.DAY_OF_MONTH))
                        + "_"
                        + String.valueOf(calendar.get(Calendar.HOUR_OF_DAY))
                        + String.valueOf(calendar.get(Calendar.MINUTE))
                        + String.valueOf(calendar.get(Calendar.SECOND)+1)
                        + ".jpg";
                // Only photoPath goes to the dialog; photoPath1 is used later when a taken photo
                // is cropped.
                DialogUtil.uploadHead(mContext, photoPath);
                break;
            case R.id.badyNation:
                nationDialog();
                break;
            case R.id.birthday:
                dateDialog();
                break;
            case R.id.ok:
                getOneValue();
                break;
            default:
                break;
        }
    }

    /**
     * No field is checked here, so empty strings are passed on as they are. The photoPath extra is
     * the cropped file path once a crop has finished, otherwise the uncropped file path.
     */
    private void getOneValue() {
        String bName = babyName.getText().toString();
        String bWeight = birthWeight.getText().toString();
        String bNation = badyNation.getText().toString();
        String bday = birthday.getText().toString();

        Intent intent = new Intent(mContext, AddBabyTwoActivity.class);
        intent.putExtra("bName", bName);
        intent.putExtra("bWeight", bWeight);
        intent.putExtra("bNation", bNation);
        intent.putExtra("bday", bday);
        intent.putExtra("bGender", genderStr);
        intent.putExtra("photoPath", photoPath);
        startActivity(intent);
    }

    /**
     * 选择生日
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void dateDialog() {
            // The dialog is seeded with the last chosen values, so reopening it shows the previous
            // pick.
            ChangeBirthDialog mChangeBirthDialog = new ChangeBirthDialog(mContext);
            mChangeBirthDialog.setDate(mYear, mMonth, mDay, mHour, mMin);
            mChangeBirthDialog.show();
            mChangeBirthDialog.setBirthdayListener(new ChangeBirthDialog.OnBirthListener() {

                @Override
                public void onClick(String year, String month, String day,String hour, String min) {
                    // Each part may arrive with a trailing unit character, which is stripped
                    // before parsing; "7日" becomes 7. Any other non-numeric text makes parseInt
                    // throw.
                    if(year.contains("年")){
                        mYear = Integer.parseInt(year.substring(0,year.length()-1));
                    }else{
                        mYear = Integer.parseInt(year);
                    }
                    if(month.contains("月")){
                        mMonth = Integer.parseInt(month.substring(0,month.length()-1));
                    }else{
                        mMonth = Integer.parseInt(month);
                    }
                    if(day.contains("日")){
                        mDay = Integer.parseInt(day.substring(0,day.length()-1));
                    }else{
                        mDay = Integer.parseInt(day);
                    }
                    if(hour.contains("时")){
                        mHour = Integer.parseInt(hour.substring(0,hour.length()-1));
                    }else{
                        mHour = Integer.parseInt(hour);
                    }
                    if(min.contains("分")){
                        mMin = Integer.parseInt(min.substring(0,min.length()-1));
                    }else{
                        mMin = Integer.parseInt(min);
                    }

                    // Month, day, hour and minute are padded to two digits while the year is not.
                    // Month 3, day 7, hour 9 and minute 5 give "-03-07 09:05" after the year.
                    String mMonthStr = ""+mMonth;
                    if(mMonthStr.length() == 1){
                        mMonthStr = "0"+mMonth;
                    }

                    String mDayStr = ""+mDay;
                    if(mDayStr.length() == 1){
                        mDayStr = "0"+mDayStr;
                    }
                    String mHourStr = ""+mHour;
                    if(mHourStr.length() == 1){
                        mHourStr = "0"+mHourStr;
                    }
                    String mMinStr = ""+mMin;
                    if(mMinStr.length() == 1){
                        mMinStr = "0"+mMinStr;
                    }
                    String dateStr = mYear + "-" + mMonthStr
                            + "-" + mDayStr+ " " +mHourStr + ":" +mMinStr;
                    birthday
                            .setText(dateStr);
                }
            });
    }

    /**
     * 民族
     */
    private void nationDialog() {
        Intent intent = new Intent(mContext,
                DialogNationShowActivity.class);
        // Request code 2 has to match the check in onActivityResult, which also expects result
        // code 2.
        startActivityForResult(intent, 2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The photo branches below do not check resultCode; they depend on whether a non-empty
        // file exists at the path.
        if (requestCode == 2 && resultCode == 2) {
            nationValue = data.getStringExtra("DialogNationShowActivity");
            badyNation.setText(nationValue);
        }else if(requestCode==IConstant.TAKE_PHOTO){// 头像时，返回根据返回图片地址做裁剪
            File avatarFile = new File(photoPath);
            // Cropping starts only when the taken photo exists and is non-empty; the crop is
            // written to photoPath1.
            if (avatarFile.exists() && avatarFile.length() > 0) {
                // 裁剪
                DialogUtil.photoCut(mContext,Uri.fromFile(new File(photoPath)), photoPath1);
            }
        } else if (requestCode == IConstant.ALBUM) {// 头像时（不裁剪），根据返回图片地址，进行加载

            // The avatar is loaded straight from photoPath when a non-empty file is there; no crop
            // happens on this path.
            File avatarFile = new File(photoPath);
            if (avatarFile.exists() && avatarFile.length() > 0) {
                Glide.with(mContext).load(Uri.fromFile(new File(photoPath)))
                        .placeholder(R.drawable.default_large_avatar)
                        .dontAnimate().into(avatar);
            }
        } else if (requestCode == IConstant.PHOTO_CUT) {// 根据裁剪后的地址，加载

            File avatarFile = new File(photoPath1);
            if (avatarFile.exists() && avatarFile.length() > 0) {
                try {
                    // 删除原图
                    File file_Original = new File(photoPath);
                    // The original is deleted only after the cropped file is confirmed non-empty,
                    // so a failed crop leaves photoPath pointing at an existing file.
                    file_Original.delete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // From here on getOneValue forwards the cropped path.
                photoPath = photoPath1;
                Glide.with(mContext).load(Uri.fromFile(new File(photoPath1)))
                        .placeholder(R.drawable.default_large_avatar)
                        .dontAnimate().dontAnimate().into(avatar);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the reference after the base teardown has run.
        progressDialog = null;
    }
}
