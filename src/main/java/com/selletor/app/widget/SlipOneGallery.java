package com.selletor.app.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * Gallery that moves exactly one item per fling. Its handler (getmHandler) moves it from code:
 * a message with what 1 and obj "左" steps to the previous item, obj "右" to the next one.
 */
public class SlipOneGallery extends Gallery {

    public static final int MSG_STEP = 1;

    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what != MSG_STEP) {
                return;
            }
            if ("左".equals(msg.obj)) {
                onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
            } else if ("右".equals(msg.obj)) {
                onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
            }
        }
    };

    public SlipOneGallery(Context context) {
        super(context);
    }

    public SlipOneGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlipOneGallery(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public Handler getmHandler() {
        return mHandler;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        boolean towardsLeft = e1 != null && e2 != null && e2.getX() > e1.getX();
        onKeyDown(towardsLeft ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT, null);
        return true;
    }
}
