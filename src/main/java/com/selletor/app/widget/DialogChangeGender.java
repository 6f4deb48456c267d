/*
 * Shows a full-width sheet at the bottom of the screen with two gender choices and a cancel
 * button. Choosing one dismisses the sheet and then passes "男" or "女" to ChangeGenderListener,
 * while cancel only dismisses it. Outside taps do not close it, and the context must be an
 * Activity for the width lookup.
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
 * 切换性别
 */
public class DialogChangeGender extends Dialog implements View.OnClickListener {

    // 上下文
    private Context mContext;
    private ChangeGenderListener listener;


    public DialogChangeGender(Context context, ChangeGenderListener listener) {
        super(context, R.style.CustomDialog);
        this.mContext = context;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_change_gender);
        setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The full display width and bottom gravity make the dialog sit as a sheet along the
        // screen's lower edge.
        lp.width = ((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth();
        lp.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(lp);
        // The AnimFade style sets how the window enters and leaves.
        getWindow().setWindowAnimations(R.style.AnimFade);

        TextView boy = (TextView) findViewById(R.id.boy);
        boy.setOnClickListener(this);
        TextView girl = (TextView) findViewById(R.id.girl);
        girl.setOnClickListener(this);
        TextView cancel = (TextView) findViewById(R.id.cancel);
        cancel.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.boy:
                // The sheet is dismissed before the listener runs, and the listener receives the
                // literal Chinese label.
                dismiss();
                listener.changeGender("男");
                break;
            case R.id.girl:
                dismiss();
                listener.changeGender("女");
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
    public interface ChangeGenderListener {
        void changeGender(String gender);
    }
}
