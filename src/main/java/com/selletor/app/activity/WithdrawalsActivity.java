/*
 * Runs a withdrawal screen that reads the balance, nickname and notice from the launching intent
 * and shows the mobile number stored in the local database. Requesting a code sends that number
 * over HTTP. On success, the returned value, with its quotes stripped, is kept in resVerifyCode,
 * and a 60-second countdown starts on the button. Submitting checks the amount and the typed code,
 * then compares the typed code's MD5 with resVerifyCode. Only on a match does it post a JSON
 * withdrawal request. A successful reply returns to AccountActivity, broadcasts an account refresh
 * and closes this screen.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;
import cn.smssdk.utils.SMSLog;

import com.alibaba.fastjson.JSON;
import com.selletor.app.R;
import com.selletor.app.db.ParentInfo;
import com.selletor.app.entity.AccountWithdrawals;
import com.selletor.app.entity.VersionCodeResModel;
import com.selletor.app.interfaces.ICallBack;
import com.selletor.app.net.HttpClientUtil;
import com.selletor.app.net.RequestUrl;
import com.selletor.app.parse.AccountWithdrawalsParse;
import com.selletor.app.utils.CommonUtil;
import com.selletor.app.utils.JsonUtils;
import com.selletor.app.utils.Md5Utils;
import com.selletor.app.utils.TimeCount;
import com.selletor.app.utils.ToastUtils;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.model.HttpParams;
import com.zhouyou.http.request.GetRequest;

import org.json.JSONObject;

public class WithdrawalsActivity extends BaseActivity implements View.OnClickListener, Handler.Callback {

	private EditText verifycode;  //输入验证码
	private Button getVerifyCode;  //获取验证码按钮
	private TextView phone;  //电话号码
	private EditText money;   //提现金额
	private Button submit;   //提交按钮
	/**
	 * Taken from the intent with a default of 0. It is shown in tips and copied into the amount
	 * field by postal_all.
	 */
	private double balance;   //账户余额
	private String nickName="";
	private TextView tips;
	private String tip;  //显示是否存在已申请提醒
	private TextView nickname;  //昵称
	private TextView  postal_all;   //全部提现
	/**
	 * Null until a code request succeeds, and each later success overwrites it. Postal rejects
	 * every typed code while it is empty.
	 */
	private String resVerifyCode;  //服务端返回的验证码（MD5）
	private Context mContext;
	/**
	 * Created lazily by whichever click needs it first. Its message is set only then, so the first
	 * path fixes the text for later shows.
	 */
	private ProgressDialog progressDialog;

	/**
	 * The SDK callback may run off the main thread. Packing event, result and data into a Message
	 * and sending it through handler moves the handling into handleMessage.
	 */
	EventHandler eventHandler = new EventHandler() {

		@Override
		public void afterEvent(int event, int result, Object data) {
			Message msg = new Message();
			msg.arg1 = event;
			msg.arg2 = result;
			msg.obj = data;
			handler.sendMessage(msg); // 发送消息
		}
	};
	/**
	 * Built in onCreate on the main thread, so it runs handleMessage on the UI thread.
	 */
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_withdrawals);
		mContext=this;
		balance = getIntent().getDoubleExtra("balance",0);
		nickName = getIntent().getStringExtra("nickname");
		tip=getIntent().getStringExtra("tip");
		init();

		// Must be assigned before registerEventHandler so afterEvent never sees a null handler.
		handler = new Handler(this);
		/** 使用自己的appkey */
		SMSSDK.initSDK(mContext, "YOUR_SMS_APP_KEY", "YOUR_SMS_APP_SECRET");
		/** 注册事件监听 */
		SMSSDK.registerEventHandler(eventHandler);

	}

	//初始化
	private void init() {
		// The top1 view is made visible only on API 19 and later; older versions keep its layout
		// default.
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT){
			findViewById(R.id.top1).setVisibility(View.VISIBLE);
		}
		TextView title= (TextView) findViewById(R.id.title);
		LinearLayout backLayout= (LinearLayout) findViewById(R.id.backLayout);
		verifycode= (EditText) findViewById(R.id.verifycode);
		getVerifyCode= (Button) findViewById(R.id.getVerifyCode);
		phone= (TextView) findViewById(R.id.phone);
		money= (EditText) findViewById(R.id.money);
		submit= (Button) findViewById(R.id.submit);
		tips= (TextView) findViewById(R.id.tips);
		nickname= (TextView) findViewById(R.id.nickname);
		postal_all= (TextView) findViewById(R.id.postal_all);

		backLayout.setVisibility(View.VISIBLE);
		title.setText("提现");

		getVerifyCode.setOnClickListener(this);  //获取验证码
		submit.setOnClickListener(this);         //提现

		// For example, a balance of 12.5 shows "账户余额12.5元" with the tip text on the next line.
		tips.setText("账户余额" + balance + "元\n" + tip );
		nickname.setText(nickName);
		postal_all.setOnClickListener(this);
		//设置mobile
		phone.setText(CommonUtil.isOnNull(ParentInfo.findFirst(ParentInfo.class).getMobile(),1));  //数据库获取

	}

	@Override
	public boolean handleMessage(Message msg) {
		progressDialog.show();
		int event = msg.arg1;
		int result = msg.arg2;
		Object data = msg.obj;
		// A result of -1 means the operation completed, and event 2 means a code was sent.
		// Completed events other than 2 take no action here.
		if (result == -1) {  // 操作完成
			if (event == 2) {  // 获取验证码成功

				if(progressDialog!=null){
					progressDialog.dismiss();
				}

				ToastUtils.show(mContext, "验证码已发送到您的手机！");
				new TimeCount(60000,1000,getVerifyCode,R.drawable.verificationcode,R.drawable.verificationcode_unable).start();   //开始倒计时
			}
		}
		else {
			// On failure, data is cast to Throwable and its message is parsed as JSON. A non-empty
			// "detail" is toasted. A cast or parse failure is only logged through SMSLog.
			try {
				progressDialog.dismiss();
				((Throwable) data).printStackTrace();
				Throwable throwable = (Throwable) data;
				final JSONObject object = new JSONObject(throwable.getMessage());
				final String des = object.optString("detail");//错误描述
				object.optInt("status");//错误代码
				if (!TextUtils.isEmpty(des)) {
					Toast.makeText(WithdrawalsActivity.this, des, Toast.LENGTH_SHORT).show();
					return false;
				}
			} catch (Exception e) {
				SMSLog.getInstance().w(e);
			}
		}
		return false;
	}



	//点击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.getVerifyCode:   //获取验证码
				if (!CommonUtil.hasNetwork(mContext)) {
					ToastUtils.show(mContext, getString(R.string.network_exception));
					return;
				}
				// Sends the number exactly as displayed, as formatted by CommonUtil.isOnNull in
				// init.
				String mobileValue = phone.getText().toString();
				if (progressDialog == null) {
					progressDialog = new ProgressDialog(mContext);
					progressDialog.setMessage("请稍后...");
					progressDialog.setCanceledOnTouchOutside(false);
				}
				progressDialog.show();

				getPhoneVerifyCode(mobileValue);

				break;
			case R.id.postal_all:   //输入全部提款金额
				// Gives the Double text form, for example 100.0 becomes "100.0", which
				// Double.parseDouble in Postal accepts.
				money.setText(balance + "");
				break;
			case R.id.submit:     //提交
				Postal();
				break;
		}
	}

	private void getPhoneVerifyCode(String mobileValue) {

		// A GET carrying PhoneNumber as a parameter and asking for a JSON response.
		GetRequest getRequest = (GetRequest) EasyHttp.get(RequestUrl.getInstance().SEND_VERIFY_MOBILE)
				.params("PhoneNumber", mobileValue)
				.headers("Accept", "application/json");

		getRequest.execute(new SimpleCallBack<String>() {
			@Override
			public void onError(ApiException e) {

				if(e != null){
					ToastUtils.show(WithdrawalsActivity.this, e.getMessage());
				}
				if(progressDialog!=null){
					progressDialog.dismiss();
				}

			}

			@Override
			public void onSuccess(String s) {

				// An empty body ends here with no toast and no countdown.
				if(TextUtils.isEmpty(s)){
					return;
				}

				// Chooses the reply type by substring. "value" is tested first, so a body
				// containing both words counts as success; a body with neither counts as failure.
				if(s.contains("value")){  //正确返回
					VersionCodeResModel.successResModel successResModel = JSON.parseObject(s, VersionCodeResModel.successResModel.class);

					// Quotes are stripped so the stored hash can equal the bare string from
					// Md5Utils.getMd5.
					resVerifyCode = successResModel.getValue().replace("\"", "");
					startTimeCount(true);

				}else if(s.contains("Message")){  //错误返回
					VersionCodeResModel.ErrorResModel errorResModel = JSON.parseObject(s, VersionCodeResModel.ErrorResModel.class);
					String message = errorResModel.getMessage();
					if(!TextUtils.isEmpty(message)){
						ToastUtils.show(WithdrawalsActivity.this,message);
					}
					startTimeCount(false);

				}else{
					startTimeCount(false);
				}

			}
		});

	}

	/**
	 * The shared end of a code request. Success starts a 60000 ms countdown ticking every 1000 ms
	 * on the code button, swapping its two drawables. Both outcomes dismiss the dialog.
	 */
	public void startTimeCount(boolean isSuccess){

		if(isSuccess){
			ToastUtils.show(mContext, "验证码已发送到您的手机！");
			new TimeCount(60000, 1000, getVerifyCode, R.drawable.verificationcode, R.drawable.verificationcode_unable).start();
		}else{
			ToastUtils.show(mContext, "验证码发送失败！");
		}

		if(progressDialog!=null){
			progressDialog.dismiss();
		}


	}

	//提交申请
	private void Postal() {
		HttpParams params = new HttpParams();
		// The empty check runs before parsing. Non-numeric text such as "abc" is caught as
		// NumberFormatException below.
		if (money.getText().toString().equals("")) {  //提现金额为空
			ToastUtils.show(mContext, "请输入提现金额");
		} else {
			double postal_money;
			try {
				postal_money = Double.parseDouble(money.getText().toString());
			} catch (NumberFormatException e) {
				ToastUtils.show(mContext, "请输入正确的提现金额");
				return;
			}
			String postal_verifycode = verifycode.getText().toString();
			// The lower bound is 1, so 0.5 is rejected and 1 passes.
			if (postal_money < 1) {    //最小金额不小于1
				ToastUtils.show(mContext, "提现金额需要大于等于1");
				return;
			}
			if (postal_verifycode.equals("")) {   //验证码不为空
				ToastUtils.show(mContext, "请输入验证码");
				return;
			} else {

				String s = verifycode.getText().toString();
				String md5Verifycode = Md5Utils.getMd5(s);

				// Requires a prior successful code request. The comparison is an exact,
				// case-sensitive string match of the two MD5 texts.
				if (!TextUtils.isEmpty(resVerifyCode) && md5Verifycode.equals(resVerifyCode)) {  //验证码是否正确
					if (progressDialog == null) {
						progressDialog = new ProgressDialog(mContext);
						progressDialog.setMessage("正在请求...");
						progressDialog.setCanceledOnTouchOutside(false);
					}
					progressDialog.show();

					JSONObject object = new JSONObject();
					// Every field is stored as a string. The amount uses Double's text form, so an
					// input of 50 is sent as "50.0", and type is always "1".
					JsonUtils.SetJsonString(object, "money", "" + postal_money);
					JsonUtils.SetJsonString(object, "type", "" + 1);
					JsonUtils.SetJsonString(object, "vcode", postal_verifycode);
					JsonUtils.SetJsonString(object, "version", ToastUtils.getVersion(mContext));
					JsonUtils.SetJsonString(object, "mobile", ParentInfo.findFirst(ParentInfo.class).getMobile());
					JsonUtils.SetJsonString(object, "devicetype", "android");
					// The whole JSON object goes as a single form parameter named jsonString.
					params.put("jsonString",""+ object);

					//返回成功取消dialog，返回错误取消dialog
					HttpClientUtil.getInstance().BaseHttpPost(mContext, RequestUrl.getInstance().ACCOUNTPOSTAL, params, new AccountWithdrawalsParse(), new ICallBack<AccountWithdrawals>() {
						@Override
						public void onError(ApiException e) {
							if (progressDialog != null) {
								progressDialog.dismiss();
							}
						}

						@Override
						public void onSuccess(AccountWithdrawals t) {
							if (progressDialog != null) {
								progressDialog.dismiss();
							}
							if (t == null) {
								return;
							}
							// CLEAR_TOP brings an existing AccountActivity forward and removes the
							// activities above it. The broadcast lets receivers of that action
							// refresh, and finish closes this screen.
							if(t.getDto().isSuccess()){
								ToastUtils.show(mContext, t.getDto().getResult());

								Intent intent=new Intent(mContext,AccountActivity.class);    //返回上一层
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);

								Intent broad = new Intent("com.selletor.app.ME_ACCOUNT");
								sendBroadcast(broad);

								finish();
							}else{
								// The failure text stays on screen for 5000 ms, longer than the
								// other toasts.
								ToastUtils.show(mContext,"提现申请失败:"+ t.getDto().getResult(),5000);
							}

						}
					});
				} else {
					ToastUtils.show(mContext, "请输入正确验证码");
				}
			}
		}
	}
	@Override
	protected void onDestroy() {
		// Stops the SDK from posting further events to this activity's handler after destruction.
		SMSSDK.unregisterAllEventHandler();
		super.onDestroy();
		// A dialog still showing when the activity is destroyed would leak its window, so it is
		// dismissed and the reference dropped.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = null;
	}
}
