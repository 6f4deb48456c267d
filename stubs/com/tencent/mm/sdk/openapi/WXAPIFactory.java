/* Stand-in for the old WeChat SDK (libammsdk, outside service, not served). Billing stand-in:
   nothing is paid. sendReq(PayReq) answers the way WeChat does, by starting the app's
   <package>.wxapi.WXPayEntryActivity with the result, and that result is "not paid"
   (errCode -2, user cancelled). */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new StandInWXAPI(context, appId);
    }
}
