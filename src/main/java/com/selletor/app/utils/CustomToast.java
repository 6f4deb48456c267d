/*
 * Shows toast messages through one Toast object reused across calls, so a new message replaces the
 * current one instead of queueing behind it. A Handler cancels the toast after the requested
 * number of milliseconds. makeText sets plain text, while show inflates a custom layout, re-shows
 * it from a repeating Timer and lets a second Timer cancel everything after the duration. The
 * LENGTH constants are millisecond counts for these methods, not Toast's own length flags.
 */
package com.selletor.app.utils;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.selletor.app.R;

import java.util.Timer;
import java.util.TimerTask;

public class CustomToast {

    public static final int LENGTH_BYTE = 500;
    public static final int LENGTH_SHORT = 1000;
    public static final int LENGTH_INT = 2000;
    public static final int LENGTH_LONG = 3500;

    /**
     * The no-argument Handler binds to the looper of the thread that first loads this class, so
     * that thread must have a looper, such as the main thread.
     */
    private static final Handler mHandler = new Handler();
    private static Timer timer = null;
    private static Toast mToast;
    private static final Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            mToast.cancel();
        }
    };

    public static void makeText(Context context, String string, int duration) {
        // Drops a cancel still pending from an earlier call so it cannot cut the new message
        // short.
        mHandler.removeCallbacks(mRunnable);

        if (mToast != null) {
            mToast.setText(string);
        } else {
            // The toast's own short length still applies; the Handler cancel posted below ends it
            // after duration ms if that length has not ended it first.
            mToast = Toast.makeText(context, string, Toast.LENGTH_SHORT);
            mToast.setGravity(Gravity.CENTER, 0, 0);
        }
        mHandler.postDelayed(mRunnable, duration);
        mToast.show(); // 最后才显示
    }

    public static void show(Context context, CharSequence text, final int duration) {
        mHandler.removeCallbacks(mRunnable);
        final View test = LayoutInflater.from(context).inflate(R.layout.toast_background, null);
        TextView tip = (TextView) test.findViewById(R.id.tip);
        if (!TextUtils.isEmpty(text)) {
            tip.setText(text);
        }
        if (mToast != null) {
            mToast.setView(test);
        } else {
            mToast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
            mToast.setGravity(Gravity.CENTER, 0, 0);
            mToast.setView(test);
        }

        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        // Runs every 1 ms on the Timer's thread from the start, showing the toast again and
        // posting another delayed cancel each time, for as long as this timer lives.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                mHandler.postDelayed(mRunnable, duration);
                mToast.show(); // 最后才显示
            }
        }, 0, 1);

        // After duration ms this cancels the toast and the repeating timer; timer is read from the
        // static field when it fires, so if a newer show call has replaced it, the newer timer is
        // the one stopped.
        Timer timer2 = new Timer();
        timer2.schedule(new TimerTask() {
            @Override
            public void run() {
                mToast.cancel();
                timer.cancel();
            }
        }, duration);
    }

    public static void makeText(Context context, int resId, int duration) {
        makeText(context, context.getString(resId), duration);
    }

    /**
     * Stops the shared toast and the repeating timer from show; both null checks let this be
     * called before any toast exists.
     */
    public static void cancel() {
        if (mToast != null) {
            mToast.cancel();
        }
        if (timer != null) {
            timer.cancel();
        }
    }
}
