/* Stand-in for Mob's SMSSDK (outside service, not served): its logger; warnings go to logcat. */
package cn.smssdk.utils;

import android.util.Log;

public class SMSLog {

    private static SMSLog instance;

    public static synchronized SMSLog getInstance() {
        if (instance == null) {
            instance = new SMSLog();
        }
        return instance;
    }

    public void w(Throwable t) {
        Log.w("SMSSDK", t);
    }
}
