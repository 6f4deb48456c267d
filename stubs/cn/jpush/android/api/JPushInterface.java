/* Stand-in for the JPush SDK (outside push service, not served): lets the app's calls run; it
   contacts no server, so the device's registration id is the Java system property selletor.push.id
   (unset, none). */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    /** Intent extra holding a notification's text (what the app's MessageActivity reads). */
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";

    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** The id the push server issued to this device: the setting selletor.push.id, or "" when unset. */
    public static String getRegistrationID(Context context) {
        return System.getProperty("selletor.push.id", "");
    }
}
