/*
 * Countdown that locks a button while it runs: each tick makes it unclickable with the disabled
 * background and a seconds counter, and finishing restores clickability, the enabled background
 * and the label.
 */
package com.selletor.app.utils;

import android.os.CountDownTimer;
import android.widget.Button;

import com.selletor.app.R;

public class TimeCount extends CountDownTimer {

    private Button btn;
    private int clickableBg,unClickableBg;
    public TimeCount(long millisInFuture, long countDownInterval, Button btn, int clickableBg,int unClickableBg) {
        super(millisInFuture, countDownInterval);
        this.btn = btn;
        this.clickableBg = clickableBg;
        this.unClickableBg = unClickableBg;
    }

    @Override
    public void onFinish() {
        btn.setClickable(true);
        btn.setBackgroundResource(clickableBg);
        if (clickableBg == R.drawable.verificationcode){
            btn.setText("");
        }else
            btn.setText("获取验证码");
    }

    @Override
    public void onTick(long millisUntilFinished) {
        btn.setClickable(false);
        btn.setBackgroundResource(unClickableBg);
        if (unClickableBg == R.drawable.verificationcode_unable){
            // Integer division truncates, so 59500 ms left shows (59); the two-line label is used
            // only with this background.
            btn.setText("(" + millisUntilFinished / 1000 + ")获\n取验证码");
        }else
            btn.setText("(" + millisUntilFinished / 1000 + ")获取验证码");
    }
}
