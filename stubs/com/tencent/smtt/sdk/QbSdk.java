/* Stand-in for the Tencent X5 browser engine (tbssdk): the served jar downloads its engine from its
   maker's servers when it starts, which can't and mustn't happen here. The app only starts it; this
   reports that no X5 core is there, so web pages use the system WebView. */
package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class QbSdk {

    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean isX5Core);
    }

    public static void initX5Environment(Context context, final PreInitCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCoreInitFinished();
                callback.onViewInitFinished(false);
            }
        });
    }
}
