/*
 * Shows the stored parent's profile (name, area, mobile, address and avatar) from the first
 * ParentInfo record and lets the user change the avatar or open UpdatePersonInfoActivity for the
 * other fields. onResume reloads the record each time the screen returns, so values edited on the
 * other screen appear on return. An avatar change runs through onActivityResult. The camera or
 * album result lands at photoPath, a camera photo is cropped into photoPath1, and the final file
 * is posted by updateParentAvatar. On a successful upload the returned URL is written back to the
 * local record and loaded into the avatar view.
 */
package com.selletor.app.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selletor.app.R;
import com.selletor.app.db.ParentInfo;
import com.selletor.app.interfaces.IConstant;
import com.selletor.app.net.RequestUrl;
import com.selletor.app.utils.Base64Utils;
import com.selletor.app.utils.CommonUtil;
import com.selletor.app.utils.DialogUtil;
import com.selletor.app.utils.ToastUtils;
import com.selletor.app.widget.CircleImageView;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.model.HttpParams;

import java.io.File;
import java.util.Calendar;

import org.json.JSONObject;

public class PersonInfoActivity extends BaseActivity implements View.OnClickListener {
    private Context mContext;
    private Intent intent;

    private CircleImageView avatar; // 头像

    private Calendar calendar;

    private TextView name; // 姓名
    private TextView parent;
    private TextView city; // 地区
    private TextView mobile; // 手机号码
    private TextView fatherMobile; // 父亲号码
    private TextView motherMobile; // 母亲号码
    private TextView address; // 地址
    private TextView referralCodeValue; // 推荐码

    private String nameValue;
    private String addressValue;
    private String mobileCode;

    private ProgressDialog progressDialog; // 网络请求加载框
    /**
     * Base directory for avatar files; photoPath and photoPath1 are both built under it.
     */
    private String path = Environment.getExternalStorageDirectory() + "/Selletor/upload/";

    /**
     * Set in onClick before the picker opens; onActivityResult reads the camera or album result
     * from this path.
     */
    private String photoPath = "";
    /**
     * Output path of the crop; the PHOTO_CUT branch uploads this file and deletes the one at
     * photoPath.
     */
    private String photoPath1 = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_info);
        mContext = this;
        calendar = Calendar.getInstance();
        initView();
    }

    private void initView() {
        // The top1 bar is made visible only from API 19 on; on older versions it keeps its layout
        // visibility.
        if (Build.VERSION.SDK_INT >= 19) {
            LinearLayout top1 = (LinearLayout) findViewById(R.id.top1);
            top1.setVisibility(View.VISIBLE);
        }

        TextView title = (TextView) findViewById(R.id.title);
        title.setText("个人信息");

        LinearLayout backLayout = (LinearLayout) findViewById(R.id.back);
        backLayout.setVisibility(View.VISIBLE);

        avatar = (CircleImageView) findViewById(R.id.avatar);
        // The findFirst result is used without a null check, so a ParentInfo row must already
        // exist when this screen opens.
        String parentAvatar = ParentInfo.findFirst(ParentInfo.class).getAvatar();
        // Glide is called only for a non-empty URL; otherwise the view keeps whatever the layout
        // gives it.
        if (!TextUtils.isEmpty(parentAvatar)) {
            Glide.with(mContext).load(parentAvatar).placeholder(R.drawable.default_large_avatar)
                    .dontAnimate().into(avatar);
        }
        avatar.setOnClickListener(this);

        name = (TextView) findViewById(R.id.name);
        parent = (TextView) findViewById(R.id.parent);
        city = (TextView) findViewById(R.id.city);
        mobile = (TextView) findViewById(R.id.mobile);
        fatherMobile = (TextView) findViewById(R.id.fatherMobile);
        motherMobile = (TextView) findViewById(R.id.motherMobile);
        address = (TextView) findViewById(R.id.address);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The record is read here rather than in onCreate so that edits saved by
        // UpdatePersonInfoActivity show when the user comes back.
        ParentInfo parentInfo = ParentInfo.findFirst(ParentInfo.class);

        // Each null or empty field becomes "", so setText never receives null and the substring
        // below always has a string to work on.
        String areaValue = parentInfo.getArea();
        if (TextUtils.isEmpty(areaValue)) {
            areaValue = "";
        }

        String mobileValue = parentInfo.getMobile();
        if (TextUtils.isEmpty(mobileValue)) {
            mobileValue = "";
        }

        // addressValue and nameValue are kept in fields because onClick passes them to the edit
        // screen.
        addressValue = parentInfo.getAddress();
        if (TextUtils.isEmpty(addressValue)) {
            addressValue = "";
        }

        nameValue = parentInfo.getName();
        if (TextUtils.isEmpty(nameValue)) {
            nameValue = "";
        }

        city.setText(areaValue);
        mobile.setText(mobileValue);
        address.setText(addressValue);
        name.setText(nameValue);

        // mobileCode keeps the last six characters: for "13800001234" (length 11) that is
        // substring(5, 11) = "001234". A mobile shorter than six characters, including "", gives a
        // negative start index, throws, and falls back to "".
        try {
            mobileCode = mobileValue.substring(mobileValue.length() - 6, mobileValue.length());
        } catch (Exception e) {
            e.printStackTrace();
            mobileCode = "";
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.avatar:
                // A fresh Calendar supplies the current time for the file names, since the one
                // made in onCreate holds the time the screen opened.
                calendar = Calendar.getInstance();
                // photoPath1, the crop's output, takes the second plus one so that it never
                // overwrites the source photoPath.
                photoPath = path + "avatar_" + calendar.get(Calendar.YEAR)
                        + (calendar.get(Calendar.MONTH) + 1) + calendar.get(Calendar.DAY_OF_MONTH) + "_"
                        + calendar.get(Calendar.HOUR_OF_DAY) + calendar.get(Calendar.MINUTE)
                        + calendar.get(Calendar.SECOND) + ".jpg";
                photoPath1 = path + "avatar_" + calendar.get(Calendar.YEAR)
                        + (calendar.get(Calendar.MONTH) + 1) + calendar.get(Calendar.DAY_OF_MONTH) + "_"
                        + calendar.get(Calendar.HOUR_OF_DAY) + calendar.get(Calendar.MINUTE)
                        + (calendar.get(Calendar.SECOND) + 1) + ".jpg";
                // DialogUtil.uploadHead receives photoPath, the path that onActivityResult later
                // checks for the TAKE_PHOTO and ALBUM results.
                DialogUtil.uploadHead(mContext, photoPath);
                break;

            case R.id.cityLayout:
                // Each row opens the same edit screen and differs only in the "which" extra: 1 for
                // area, 0 for name, 4 for address, 3 for the QR code row.
                intent = new Intent(mContext, UpdatePersonInfoActivity.class);
                intent.putExtra("which", 1);
                startActivity(intent);
                break;


            case R.id.nameLayout:
                intent = new Intent(mContext, UpdatePersonInfoActivity.class);
                intent.putExtra("which", 0);
                intent.putExtra("nameValue", nameValue);
                startActivity(intent);
                break;

            case R.id.addressLayout:
                intent = new Intent(mContext, UpdatePersonInfoActivity.class);
                // The address row also passes a server field name and the text shown right now as
                // oldValue.
                intent.putExtra("which", 4);
                intent.putExtra("addressValue", addressValue);
                intent.putExtra("field", "currentaddress");
                intent.putExtra("oldValue", address.getText().toString());
                startActivity(intent);
                break;

            case R.id.qrcodeLayout:
                intent = new Intent(mContext, UpdatePersonInfoActivity.class);
                intent.putExtra("which", 3);
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Branches test whether the expected file exists and is non-empty, not resultCode. A
        // cancelled action that left no file therefore does nothing. TAKE_PHOTO sends photoPath to
        // cropping with photoPath1 as the output, ALBUM uploads photoPath as it is, and PHOTO_CUT
        // uploads the cropped photoPath1.
        if (requestCode == IConstant.TAKE_PHOTO) {
            File file = new File(photoPath);
            if (file.exists() && file.length() > 0) {
                // The crop reads photoPath and writes photoPath1, which the PHOTO_CUT branch below
                // picks up.
                DialogUtil.photoCut(mContext, Uri.fromFile(new File(photoPath)), photoPath1);
            }
        } else if (requestCode == IConstant.ALBUM) {
            File file = new File(photoPath);
            if (file.exists() && file.length() > 0) {
                updateParentAvatar(photoPath);
            }
        } else if (requestCode == IConstant.PHOTO_CUT) { // 图片裁剪
            File file = new File(photoPath1);
            if (file.exists() && file.length() > 0) {
                //删除原图
                try {
                    // The original is deleted only once the cropped file exists; a failure here is
                    // only logged and the upload still runs.
                    File file_Original = new File(photoPath);
                    file_Original.delete();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                updateParentAvatar(photoPath1);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void updateParentAvatar(String imagePath) {
        // Without a network only a toast is shown; no dialog opens and no request is sent.
        if (!CommonUtil.hasNetwork(mContext)) {
            ToastUtils.show(mContext, getString(R.string.network_exception));
        } else {
            // The dialog is kept in a field so the callbacks and onDestroy can dismiss it.
            progressDialog = new ProgressDialog(mContext);
            progressDialog.setMessage("请稍后...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();

            HttpParams params = new HttpParams();
            params.put("token", Base64Utils.getSecretToken(mContext));

            ParentInfo parentInfo = ParentInfo.findFirst(ParentInfo.class);

            String parentId = parentInfo.getPid();
            // A missing parent id is sent as "0" rather than left out.
            if (TextUtils.isEmpty(parentId)) {
                parentId = "0";
            }
            params.put("pid", parentId);
            File file = new File(imagePath);
            // The photo part is added only when the file exists; otherwise the request carries
            // just token and pid.
            if (file.exists()) {
                try {
                    params.put("photo", file, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            EasyHttp.post(RequestUrl.getInstance().UPDATE_PARENT_AVATAR)
                    .headers("TKTimes", Base64Utils.getTktimes())
                    .headers("SortIndex", Base64Utils.getSortIndex())
                    .headers("VersionChecked", CommonUtil.getAppCurrentVersion(mContext))
                    .headers("devicetype", "android")
                    .params(params)
                    .execute(new SimpleCallBack<String>() {
                        @Override
                        public void onError(ApiException e) {
                            // Every error reported by the client, not only a timeout, shows the
                            // time_out message.
                            ToastUtils.show(mContext, getString(R.string.time_out));
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                        }

                        @Override
                        public void onSuccess(String s) {
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            try {
                                // A reply with rm.rmid equal to 0 carries the new URL in dto.url;
                                // any other rmid shows rm.rmsg. A JSON parse error is only logged,
                                // so the dialog closes with nothing shown.
                                JSONObject json = new JSONObject(s);
                                JSONObject rm = json.getJSONObject("rm");
                                if (rm.getInt("rmid") == 0) {
                                    JSONObject dto = json.getJSONObject("dto");
                                    String url = dto.getString("url");

                                    // The local row is updated by its id through a new ParentInfo
                                    // that carries only the avatar URL.
                                    long parentInfoId = ParentInfo.findFirst(ParentInfo.class)
                                            .getId();

                                    ParentInfo parentInfo = new ParentInfo();
                                    parentInfo.setAvatar(url);

                                    parentInfo.update(parentInfoId);


                                    // The view is refreshed here directly, so the new avatar shows
                                    // without waiting for onCreate to run again.
                                    if (!TextUtils.isEmpty(url)) {
                                        Glide.with(mContext).load(url)
                                                .placeholder(R.drawable.default_large_avatar).into(avatar);
                                    }
                                } else {
                                    ToastUtils.show(mContext, rm.getString("rmsg"));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen. Other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A dialog still showing during an upload is dismissed before the window goes away. The
        // field is then cleared, so a late callback's null check skips its dismiss.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }
}
