/*
 * Receives WeChat payment results. Each incoming intent, first in onCreate and then in
 * onNewIntent, goes to the IWXAPI, which calls back onResp. onResp shows a toast for the result,
 * returns to SelletorMainActivity on success, and finishes the activity in every case.
 */
package com.selletor.app.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.selletor.app.R;
import com.selletor.app.activity.SelletorMainActivity;
import com.selletor.app.entity.Wxpay;
import com.selletor.app.utils.ToastUtils;

/**
 * @ClassName: WXPayEntryActivity
 * @Description: 微信支付结果返回处理
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{ 

	private static final String TAG = "WXPayEntryActivity";

    private IWXAPI api;

    private Wxpay wxpay;
    private Context mContext;

	@Override 
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_result);
        mContext = this;

        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
	}

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the latest result before it is handled.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        Log.e(TAG, "onPayFinish, errCode = " + resp.errCode + resp.errStr);
        Intent intent;
        switch (resp.errCode){
            // errCode 0 is success, -1 a general failure and -2 a user cancel. Any other code
            // closes the activity without a message.
            case 0: //支付成功
                intent = new Intent(mContext, SelletorMainActivity.class);
                // CLEAR_TOP closes the activities above an existing SelletorMainActivity in the
                // task instead of stacking a new one on top.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                ToastUtils.show(mContext, "支付成功", Toast.LENGTH_LONG);

                break;
            case -1:
                ToastUtils.show(mContext, Html.fromHtml("<font color='#FB2D2D' size='50px'>支付失败</font>"), Toast.LENGTH_LONG);
                break;
            case -2:
                ToastUtils.show(mContext, Html.fromHtml("<font color='#FB2D2D' size='50px'>支付失败,用户取消支付</font>"), Toast.LENGTH_LONG);
                break;
            default:
                break;
        }
        // This runs for every result code, so this screen never stays open after a response.
        finish();
    }
}
