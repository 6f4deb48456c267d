/*
 * Binds a livelihood card to the default child stored in the first ParentInfo record. The phone
 * number and the inoculation card number are pre-filled from that record. Requesting a code sends
 * an HTTP GET. The value returned on success is kept in resVerifyCode, and on submit the entered
 * code is MD5-hashed with Md5Utils and compared against it. Only on a match is the binding posted;
 * success broadcasts "refersh_Livelihood" and closes the screen. An SMSSDK EventHandler forwards
 * its events through a Handler to handleMessage, and both paths share one lazily created progress
 * dialog.
 */
package com.selletor.app.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;
import cn.smssdk.utils.SMSLog;

import com.alibaba.fastjson.JSON;
import com.selletor.app.R;
import com.selletor.app.db.ParentInfo;
import com.selletor.app.entity.VersionCodeResModel;
import com.selletor.app.interfaces.ICallBack;
import com.selletor.app.net.HttpClientUtil;
import com.selletor.app.net.RequestUrl;
import com.selletor.app.parse.newStringParse;
import com.selletor.app.utils.CommonUtil;
import com.selletor.app.utils.JsonUtils;
import com.selletor.app.utils.Md5Utils;
import com.selletor.app.utils.TimeCount;
import com.selletor.app.utils.ToastUtils;
import com.selletor.app.widget.DialogLivelihood;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.model.HttpParams;
import com.zhouyou.http.request.GetRequest;

import org.json.JSONObject;

public class AddLivelihoodCardActivity extends BaseActivity implements View.OnClickListener, Handler.Callback {
    private Context mContext;
    private Button getVerifyCode;
    private EditText phone, livelihoodnumber, verifycode;
    private Button submit;
    private TextView inoculationcardnumber;
    /**
     * Value from a successful send-code response with double quotes removed. It stays null until a
     * send succeeds and is compared with the hashed input in BindCityCard.
     */
    private String resVerifyCode;

    /**
     * Shared by the send-code and bind paths. Its message is set only when it is created, so
     * whichever path creates it first fixes the text: "请稍后..." from the send button or "正在请求..."
     * from submit.
     */
    private ProgressDialog progressDialog;
    private ImageView tip_icon, tip_icon_phone;
    /**
     * 短信SDK的EventHandler
     */
    EventHandler eventHandler = new EventHandler() {
        @Override
        public void afterEvent(int event, int result, Object data) {
            Message msg = new Message();
            msg.arg1 = event;
            msg.arg2 = result;
            msg.obj = data;
            handler.sendMessage(msg);
        }
    };
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_livelihoodcard);
        this.mContext = this;
        init();

        // Created in onCreate with this activity as its Callback, so queued SMS events run
        // handleMessage on the main thread.
        handler = new Handler(this);
    }

    private void init() {

        if (Build.VERSION.SDK_INT >= 19) {
            findViewById(R.id.top1).setVisibility(View.VISIBLE);
        }
        TextView title = (TextView) findViewById(R.id.title);
        LinearLayout backLayout = (LinearLayout) findViewById(R.id.layout_back);
        verifycode = (EditText) findViewById(R.id.verifycode);
        getVerifyCode = (Button) findViewById(R.id.getVerifyCode);
        phone = (EditText) findViewById(R.id.phone);
        livelihoodnumber = (EditText) findViewById(R.id.cardNumber);
        submit = (Button) findViewById(R.id.livelihood_submit);
        inoculationcardnumber = (TextView) findViewById(R.id.inoculationcardnumber);
        tip_icon = (ImageView) findViewById(R.id.tip_icon);
        tip_icon_phone = (ImageView) findViewById(R.id.tip_icon_phone);

        backLayout.setVisibility(View.VISIBLE);
        title.setText("我的民生卡");

        phone.setText(ParentInfo.findFirst(ParentInfo.class).getMobile());

        // This number is sent in the bind request and also included in the success broadcast.
        inoculationcardnumber.setText(ParentInfo.findFirst(ParentInfo.class).getDefault_InoculationCardNumber());

        getVerifyCode.setOnClickListener(this);
        submit.setOnClickListener(this);
        tip_icon.setOnClickListener(this);
        tip_icon_phone.setOnClickListener(this);
    }

    /**
     * When the result is complete, a get-code event dismisses the dialog, shows a toast and starts
     * the countdown, while a submit event does nothing. Otherwise the payload is treated as a
     * Throwable whose message is JSON, and its "detail" text is toasted if present. Returns false.
     */
    @Override
    public boolean handleMessage(Message msg) {
        progressDialog.show();
        int event = msg.arg1;
        int result = msg.arg2;
        Object data = msg.obj;
        if (result == SMSSDK.RESULT_COMPLETE) {
            if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {  //提交验证码成功
            } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {    //获取验证码成功
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                ToastUtils.show(mContext, "验证码已发送到您的手机！");
                // Runs 60000 ms at 1000 ms steps, which gives 60 one-second ticks on the
                // getVerifyCode button, with the two drawables passed in.
                TimeCount time = new TimeCount(60000, 1000, getVerifyCode, R.drawable.verificationcode,
                        R.drawable.verificationcode_unable);    //60秒倒计时
                time.start();
            }
        } else {
            try {
                progressDialog.dismiss();
                ((Throwable) data).printStackTrace();
                Throwable throwable = (Throwable) data;
                // A message that is not JSON throws here and is logged by the catch below instead
                // of being shown.
                JSONObject object = new JSONObject(throwable.getMessage());
                String des = object.optString("detail");
                object.optInt("status");
                if (!TextUtils.isEmpty(des)) {
                    Toast.makeText(this, des, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                SMSLog.getInstance().w(e);
            }

        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.getVerifyCode:    //获取手机验证码
                // The network check comes first, so no dialog is shown when offline.
                if (!CommonUtil.hasNetwork(mContext)) {
                    ToastUtils.show(mContext, getString(R.string.network_exception));
                    return;
                }
                String mobileValue = phone.getText().toString();
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(mContext);
                    progressDialog.setMessage("请稍后...");
                    progressDialog.setCanceledOnTouchOutside(false);
                }
                progressDialog.show();
                getPhoneVerifyCode(mobileValue);
                break;
            case R.id.livelihood_submit:    //校验验证码后绑定民生卡
                BindCityCard();
                break;
            case R.id.tip_icon:
                // Both tip icons use the same dialog class; the int argument is 0 for tip_icon and
                // 1 for tip_icon_phone.
                DialogLivelihood dialog = new DialogLivelihood(mContext, 0);
                dialog.show();
                break;
            case R.id.tip_icon_phone:
                DialogLivelihood dialog1 = new DialogLivelihood(mContext, 1);
                dialog1.show();
                break;
            default:
                break;
        }
    }

    //获取手机验证码
    private void getPhoneVerifyCode(String mobileValue) {
        // Sends the typed number as the PhoneNumber parameter and asks for a JSON response through
        // the Accept header.
        GetRequest request = EasyHttp.get(RequestUrl.getInstance().SEND_VERIFY_MOBILE)
                .params("PhoneNumber", mobileValue)
                .headers("Accept", "application/json");


        request.execute(new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
                if (e != null) {
                    ToastUtils.show(AddLivelihoodCardActivity.this, e.getMessage());
                }
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onSuccess(String s) {
                if (!TextUtils.isEmpty(s)) {
                    // The response is classified by substring. "value" is checked first, so a body
                    // containing both "value" and "Message" counts as success. A body with
                    // neither, or an empty body, takes the failure path.
                    if (s.contains("value")) {//请求成功
                        VersionCodeResModel.successResModel successResModel = JSON.parseObject(s, VersionCodeResModel.successResModel.class);
                        // Quotes are stripped so the stored value can be compared directly with
                        // the Md5Utils output of the entered code.
                        resVerifyCode = successResModel.getValue().replace("\"", "");
                        startTimeCount(true);
                    } else if (s.contains("Message")) {
                        VersionCodeResModel.ErrorResModel errorResModel = JSON.parseObject(s, VersionCodeResModel.ErrorResModel.class);

                        String message = errorResModel.getMessage();

                        if (!TextUtils.isEmpty(message)) {
                            ToastUtils.show(AddLivelihoodCardActivity.this, message);
                        }

                        startTimeCount(false);
                    } else {
                        startTimeCount(false);
                    }
                } else {
                    startTimeCount(false);
                }
            }
        });

    }

    /**
     * @param isSuccess 后台返回的信息是否成功
     **/
    public void startTimeCount(boolean isSuccess) {
        if (isSuccess) {
            ToastUtils.show(mContext, "验证码已发送到您的手机！");
            TimeCount time = new TimeCount(60000, 1000, getVerifyCode, R.drawable.verificationcode,
                    R.drawable.verificationcode_unable);    //60秒倒计时
            time.start();
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Checks run in order and stop at the first failure. For example, an 18-digit card number
     * shows "请输入19位民生卡号". Only a length below 19 is rejected.
     */
    private void BindCityCard() {
        final HttpParams params = new HttpParams();
        if (livelihoodnumber.getText().toString().equals("")) {
            ToastUtils.show(mContext, "请输入19位民生卡号");
        } else if (livelihoodnumber.getText().toString().length() < 19) {
            ToastUtils.show(mContext, "请输入19位民生卡号");
        } else if (phone.getText().toString().equals("")) {
            ToastUtils.show(mContext, "请输入预留手机号");
        } else if (verifycode.getText().toString().equals("")) {
            ToastUtils.show(mContext, "请输入验证码");
        } else {
            String s = verifycode.getText().toString();
            String md5Verifycode = Md5Utils.getMd5(s);
            // If no code was ever sent successfully, resVerifyCode is empty and the user sees
            // "请输入正确验证码" without any request being made.
            if (!TextUtils.isEmpty(resVerifyCode) && md5Verifycode.equals(resVerifyCode)) {    //验证码校验通过
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(mContext);
                    progressDialog.setMessage("正在请求...");
                    progressDialog.setCanceledOnTouchOutside(false);
                }
                progressDialog.show();

                // The body holds the card number, inoculation card number, phone, the raw entered
                // code and the default child's id.
                JSONObject object = new JSONObject();
                JsonUtils.SetJsonString(object, "CityCardNo", livelihoodnumber.getText().toString());
                JsonUtils.SetJsonString(object, "InoculationCardNumber", inoculationcardnumber.getText().toString());
                JsonUtils.SetJsonString(object, "mobile", phone.getText().toString());
                JsonUtils.SetJsonString(object, "vcode", verifycode.getText().toString());
                JsonUtils.SetJsonString(object, "ChildId", ParentInfo.findFirst(ParentInfo.class).getDefault_child_id());
                // The whole JSON object is sent as a string under the "jsonString" form parameter.
                params.put("jsonString", object + "");
                params.put("Reservation ", "");
                HttpClientUtil.getInstance().BaseHttpPost(mContext, RequestUrl.getInstance().BINDCITYCARD, params,
                        new newStringParse(), new ICallBack<String>() {
                            @Override
                            public void onSuccess(String result) {
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }

                                try {
                                    // Expects a response shaped like
                                    // {"dto":{"success":bool,"result":string}}. The "result" text
                                    // is toasted on both outcomes, and a missing key lands in the
                                    // catch with a generic failure toast.
                                    JSONObject object = new JSONObject(result);
                                    JSONObject dto = object.getJSONObject("dto");
                                    if (dto.getBoolean("success")) {
                                        ToastUtils.show(mContext, dto.getString("result"));
                                        // Listeners for "refersh_Livelihood" receive the card
                                        // number, the inoculation card number and the baby name,
                                        // and then this screen closes.
                                        Intent intent = new Intent("refersh_Livelihood");
                                        intent.putExtra("CityCardNo", livelihoodnumber.getText().toString());
                                        intent.putExtra("InoculationCardNumber", inoculationcardnumber.getText().toString());
                                        intent.putExtra("babyname", ParentInfo.findFirst(ParentInfo.class).getBaby_name());
                                        sendBroadcast(intent);
                                        finish();
                                    } else {
                                        ToastUtils.show(mContext, dto.getString("result"));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    ToastUtils.show(mContext, "绑定失败，请稍后重试");
                                }
                            }

                            @Override
                            public void onError(ApiException e) {
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                            }
                        });
            } else {
                ToastUtils.show(mContext, "请输入正确验证码");
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Removes all SMSSDK event handlers and dismisses the dialog so no window stays attached
        // to the destroyed activity.
        SMSSDK.unregisterAllEventHandler(); //销毁回调监听接口
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = null;
        super.onDestroy();
    }
}
