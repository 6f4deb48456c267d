/*
 * Shows the user's account balance and WeChat withdrawal-account binding, and opens the withdrawal
 * or detail screens. onCreate sets up views and the WeChat API, then getMyAccount fetches the
 * balance, binding flag, nickname and tip into fields. The withdraw button either passes those
 * fields to WithdrawalsActivity or opens a bind dialog. Binding authorizes through ShareSDK,
 * forwards each result through UIHandler to handleMessage, and on success binding() sends the
 * refresh token to the server.
 */
package com.selletor.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.mob.tools.utils.UIHandler;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.selletor.app.R;
import com.selletor.app.entity.AccountBind;
import com.selletor.app.entity.AccountDto;
import com.selletor.app.interfaces.ICallBack;
import com.selletor.app.net.HttpClientUtil;
import com.selletor.app.net.RequestUrl;
import com.selletor.app.parse.AccountBindParse;
import com.selletor.app.parse.AccountParse;
import com.selletor.app.utils.ToastUtils;
import com.selletor.app.widget.DialogBindWechat;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.model.HttpParams;

import java.util.HashMap;

/**
 * 我的账户
 */
public class AccountActivity extends BaseActivity implements Handler.Callback{
	/**
	 * Holds this activity; the auth callbacks cast it to Handler.Callback so UIHandler delivers
	 * their messages to handleMessage.
	 */
	private Context mContext;
	private TextView money;
	private TextView bing;
	private LinearLayout probar;
	private LinearLayout hideView;
	/**
	 * Gates the withdraw button; set from the server's binding status in getMyAccount and set to
	 * true after a successful bind.
	 */
	private boolean isBind = false;
	/**
	 * Created only when withdraw is clicked while unbound; the bind flow's callbacks dismiss it.
	 */
	private DialogBindWechat dialog;
	private IWXAPI api;
	/**
	 * nickName, balance and tip are filled by the account request and passed as extras to
	 * WithdrawalsActivity.
	 */
	private String nickName = "";
	private double balance;
	private String tip = "";
	private static final int MSG_TOAST = 1;
	/**
	 * Used as msg.what for every forwarded auth callback, but handleMessage dispatches on arg1.
	 */
	private static final int MSG_ACTION_CCALLBACK = 2;
	private static final int MSG_CANCEL_NOTIFY = 3;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account);
		mContext = this;
		// ShareSDK must be initialised before the bind flow calls ShareSDK.getPlatform.
		ShareSDK.initSDK(this);
		showTab("我的账户", 0);
		// Must run before the visibility calls below, since it assigns hideView and probar.
		init();
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
		api.registerApp("YOUR_WECHAT_APP_ID");
		hideView.setVisibility(View.VISIBLE);
		probar.setVisibility(View.GONE);
		// Asynchronous; until it succeeds, bing keeps the loading text, so withdraw clicks are
		// ignored.
		getMyAccount();
	}

	/**
	 * 初始化
	 */
	private void init() {
		TextView rightbar = (TextView) findViewById(R.id.rightbar);
		money = (TextView) findViewById(R.id.money);
		bing = (TextView) findViewById(R.id.bing);
		probar = (LinearLayout) findViewById(R.id.probar);
		hideView = (LinearLayout) findViewById(R.id.hideView);
		rightbar.setVisibility(View.VISIBLE);
		rightbar.setText("明细");
		bing.setText("微信账户正在加载...");
		Button withdrawals = (Button) findViewById(R.id.withdrawals);
		withdrawals.setOnClickListener(clickListener);
	    rightbar.setOnClickListener(clickListener);
	}

	/**
	 * 点击事件
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.withdrawals:
				if (isBind) {
					Intent intent = new Intent(mContext,
							WithdrawalsActivity.class);
					intent.putExtra("nickname", nickName);
					intent.putExtra("balance", balance);
					intent.putExtra("tip", tip);
					startActivity(intent);
				} else {
					// The bind dialog opens only once the loading text has been replaced by
					// getMyAccount's onSuccess; its onError leaves the text, so clicks stay
					// ignored.
					if (!bing.getText().equals("微信账户正在加载...")) {
						dialog = new DialogBindWechat(mContext, bind);
						dialog.show();
					}
				}
				break;
			case R.id.rightbar:
				Intent intent = new Intent(mContext, AccountDetailsActivity.class);
				startActivity(intent);
				break;
			}
		}
	};

	
	/**
	 * 返回事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			return true;
		}
		// Only back is handled here, closing the screen; other keys go to the default handling.
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 微信登录
	 */
	private DialogBindWechat.BindListener bind = new DialogBindWechat.BindListener() {
		@Override
		public void Bind() {
			// Without WeChat installed, the user gets a toast and the dialog closes without
			// authorizing.
			if (!api.isWXAppInstalled()) {
				// 提醒用户没有安装微信
				ToastUtils.show(mContext, "尚未安装微信");
				dialog.dismiss();
			} else {
				Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
				wechat.setPlatformActionListener(paListener);
				// Authorization is asynchronous; its outcome arrives in paListener.
				wechat.authorize();
				ToastUtils.show(mContext, "正在启动微信...");
			}
		}
	};

	/**
	 * 回调
	 */
	private PlatformActionListener paListener = new PlatformActionListener() {
		@Override
		public void onError(Platform platform, int action, Throwable t) {
			t.printStackTrace();
			// 转发消息到main线程进行处理
			Message msg = new Message();
			msg.what = MSG_ACTION_CCALLBACK;
			msg.arg1 = 2;
			msg.arg2 = action;
			msg.obj = t;
			UIHandler.sendMessage(msg, (Handler.Callback) mContext);
		}

		@Override
		public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
			// 转发消息到main线程进行处理
			Message msg = new Message();
			msg.what = MSG_ACTION_CCALLBACK;
			msg.arg1 = 1;
			msg.arg2 = action;
			msg.obj = platform;
			UIHandler.sendMessage(msg, (Handler.Callback) mContext);
		}

		@Override
		public void onCancel(Platform platform, int action) {
			Message msg = new Message();
			msg.what = MSG_ACTION_CCALLBACK;
			msg.arg1 = 3;
			msg.arg2 = action;
			msg.obj = platform;
			UIHandler.sendMessage(msg, (Handler.Callback) mContext);
		}
	};

	@Override
	public boolean handleMessage(Message msg) {
		// Only arg1 is checked; msg.what and obj are not read here.
		switch (msg.arg1) {
		case 1: 
			binding();
			break;
		case 2:
			ToastUtils.show(mContext, "绑定失败");
			break;
		case 3:
			ToastUtils.show(mContext, "绑定取消");
			break;
		}
		return false;
	}
	
	/**
	 * 绑定结果
	 */
	public void binding() {
		// Reads the refresh_token that ShareSDK stored after authorize completed and posts it to
		// the bind endpoint.
		Platform wechat = ShareSDK.getPlatform(this, Wechat.NAME);
		HttpParams params = new HttpParams();
		params.put("refresh_token", wechat.getDb().get("refresh_token"));
		HttpClientUtil.getInstance().BaseHttpPost(mContext,
				RequestUrl.getInstance().ACCOUNTBIND, params,
				new AccountBindParse(), new ICallBack<AccountBind>() {

					@Override
					public void onError(ApiException e) {
						// The dialog is closed on failure too, so the user can tap withdraw again
						// to retry.
						dialog.dismiss();
						ToastUtils.show(mContext, "出问题了,请稍后再试。");
					}

					@Override
					public void onSuccess(AccountBind bindaccount) {
						// A null result leaves isBind and the label unchanged, but the dialog is
						// still dismissed.
						if (bindaccount != null) {
							isBind = true;
							bing.setText("已绑定微信提现账户："
									+ bindaccount.getDto().getNickname());
							nickName = bindaccount.getDto().getNickname();
							ToastUtils.show(mContext, "绑定成功");
						}
						dialog.dismiss();
					}
				});
	}
	
	/**
	 * 获取账户余额
	 */
	public void getMyAccount(){
		HttpParams params = new HttpParams();
		HttpClientUtil.getInstance().BaseHttpPost(mContext,
				RequestUrl.getInstance().GET_ACCOUNTMONEY, params,
				new AccountParse(), new ICallBack<AccountDto>() {

					@Override
					public void onError(ApiException e) {
						// Restores the content view and hides the progress bar, matching the state
						// onCreate already set.
						hideView.setVisibility(View.VISIBLE);
						probar.setVisibility(View.GONE);
					}

					@Override
					public void onSuccess(AccountDto account) {
						// The server's status replaces any earlier value, so a later bind in this
						// screen is overwritten only if this response arrives afterwards.
						isBind = account.getResult().isBindingstatus();
						// The double is concatenated directly; for a money value of 12.5 the label
						// reads "￥12.5".
						money.setText("￥" + account.getResult().getMoney());
						if(isBind){
							bing.setText("已绑定微信提现账户：" + account.getResult().getNickname());
						}else{
							bing.setText("暂无绑定微信提现账户");
						}
						// Stored even when unbound, so the extras for WithdrawalsActivity always
						// reflect the latest response.
						nickName = account.getResult().getNickname();
						balance = account.getResult().getMoney();
						tip = account.getResult().getTip();
					}

				});
	}
}
