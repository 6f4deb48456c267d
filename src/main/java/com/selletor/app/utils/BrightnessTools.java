package com.selletor.app.utils;

import android.app.Activity;
import android.view.WindowManager;

/** Screen brightness of one activity's window (0-255), e.g. raised while a QR code shows. */
public class BrightnessTools {

    public static void setBrightness(Activity activity, int brightness) {
        if (activity == null) {
            return;
        }
        int value = Math.max(0, Math.min(255, brightness));
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.screenBrightness = value / 255f;
        activity.getWindow().setAttributes(lp);
    }
}
