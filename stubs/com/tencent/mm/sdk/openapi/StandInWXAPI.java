/* Stand-in for the old WeChat SDK (libammsdk, outside service, not served): the IWXAPI that
   WXAPIFactory hands out. It plays a WeChat client whose user never pays (see WXAPIFactory). */
package com.tencent.mm.sdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

/**
 * Unlike the WeChat SDK, nothing here reaches WeChat. isWXAppInstalled and isWXAppSupportAPI
 * return true whatever is installed. sendReq turns down any request that is not a PayReq, and
 * answers each PayReq itself with errCode -2 through the app's WXPayEntryActivity. handleIntent
 * reads only the intents that sendReq builds.
 */
class StandInWXAPI implements IWXAPI {

    private static final String EXTRA_RESP_TYPE = "wxstandin_resp_type";
    private static final String EXTRA_ERR_CODE = "wxstandin_err_code";
    private static final String EXTRA_ERR_STR = "wxstandin_err_str";
    private static final String EXTRA_PREPAY_ID = "wxstandin_prepay_id";
    private static final String EXTRA_EXT_DATA = "wxstandin_ext_data";
    private static final String TYPE_PAY = "pay";

    private final Context context;
    private String appId;

    StandInWXAPI(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    @Override
    public boolean registerApp(String appId) {
        if (appId == null || appId.isEmpty()) {
            return false;
        }
        this.appId = appId;
        return true;
    }

    /** Only payment requests are understood; the answer goes to the app's WXPayEntryActivity. */
    @Override
    public boolean sendReq(BaseReq req) {
        if (!(req instanceof PayReq)) {
            return false;
        }
        PayReq pay = (PayReq) req;
        String pkg = context.getPackageName();
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(pkg, pkg + ".wxapi.WXPayEntryActivity"));
        intent.putExtra(EXTRA_RESP_TYPE, TYPE_PAY);
        intent.putExtra(EXTRA_ERR_CODE, -2);
        intent.putExtra(EXTRA_ERR_STR, "user cancelled, not paid");
        intent.putExtra(EXTRA_PREPAY_ID, pay.prepayId);
        intent.putExtra(EXTRA_EXT_DATA, pay.extData);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    @Override
    public boolean isWXAppInstalled() {
        return true;
    }

    @Override
    public boolean isWXAppSupportAPI() {
        return true;
    }

    /** Delivers the answer carried by an intent from sendReq; false for any other intent. */
    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (intent == null || handler == null) {
            return false;
        }
        Bundle extras = intent.getExtras();
        if (extras == null || !TYPE_PAY.equals(extras.getString(EXTRA_RESP_TYPE))) {
            return false;
        }
        PayResp resp = new PayResp();
        resp.errCode = extras.getInt(EXTRA_ERR_CODE, -1);
        resp.errStr = extras.getString(EXTRA_ERR_STR);
        resp.prepayId = extras.getString(EXTRA_PREPAY_ID);
        resp.extData = extras.getString(EXTRA_EXT_DATA);
        handler.onResp(resp);
        return true;
    }
}
