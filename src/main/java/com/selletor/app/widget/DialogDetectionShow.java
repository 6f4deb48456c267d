/*
 * Shows a full-width sheet at the bottom of the screen with three result choices and a cancel
 * button. Each choice dismisses the sheet and then passes a fixed Chinese label to
 * ChangeDetectionListener: positive sends "阳性", feminine sends "阴性", and notdetected sends "未检测".
 * Cancel only dismisses. Outside taps do not close the sheet, and the context must be an Activity
 * for the width lookup.
 */
package com.selletor.app.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.selletor.app.R;

/**
 * 切换检测
 */
public class DialogDetectionShow extends Dialog implements View.OnClickListener {

    // 上下文
    private Context mContext;
    private ChangeDetectionListener listener;


    public DialogDetectionShow(Context context, ChangeDetectionListener listener) {
        super(context, R.style.CustomDialog);
        this.mContext = context;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_detection_show);
        setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The full display width and bottom gravity anchor the sheet to the screen's lower edge,
        // and the AnimFade style sets its animation.
        lp.width = ((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth();
        lp.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(lp);
        getWindow().setWindowAnimations(R.style.AnimFade);

        TextView positive = (TextView) findViewById(R.id.positive);
        positive.setOnClickListener(this);
        TextView feminine = (TextView) findViewById(R.id.feminine);
        feminine.setOnClickListener(this);
        TextView notdetected = (TextView) findViewById(R.id.notdetected);
        notdetected.setOnClickListener(this);

        TextView cancel = (TextView) findViewById(R.id.cancel);
        cancel.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.positive:
                // Every choice dismisses the sheet before the callback, so the listener runs after
                // the sheet has started closing.
                dismiss();
                listener.changeDetection("阳性");
                break;
            case R.id.feminine:
                dismiss();
                listener.changeDetection("阴性");
                break;
            case R.id.notdetected:
                dismiss();
                listener.changeDetection("未检测");
                break;
            case R.id.cancel:
                // Cancel sends nothing to the listener.
                dismiss();
                break;
            default:
                break;
        }

    }

    /**
     * 接口回调
     */
    public interface ChangeDetectionListener {
        void changeDetection(String detection);
    }
}
