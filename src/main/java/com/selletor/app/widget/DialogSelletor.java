/*
 * A centered dialog that shows a caller-supplied message with cancel and OK buttons. Both buttons
 * share one click listener that switches on the view id. Cancel closes the dialog. OK calls
 * InstitutionListener.Bind and leaves the dialog open, so the caller decides when to dismiss it.
 */
package com.selletor.app.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.selletor.app.R;

public class DialogSelletor extends Dialog {

    private Context mContext;
    private String dialog_selletor;
    private TextView tv_dialog_selletor;
    private Button btn_instiution_cancel;
    private Button btn_instiution_ok;
    private InstitutionListener listener;

    /**
     * dialog_selletor is the message body; it is shown in tv_dialog_selletor when the view is built.
     */
    public DialogSelletor(@NonNull Context context, InstitutionListener listener,String dialog_selletor) {
        super(context, R.style.CustomDialog);
        this.mContext = context;
        this.listener = listener;
        this.dialog_selletor = dialog_selletor;
    }

    public interface InstitutionListener {
        void Bind();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_selletor);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = ((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth();
        // The width is the full screen width, but the dialog is centered rather than pinned to the
        // bottom. Its height comes from the layout.
        lp.gravity = Gravity.CENTER;
        getWindow().setAttributes(lp);
        initView();
    }

    private void initView() {
        tv_dialog_selletor = (TextView) findViewById(R.id.tv_dialog_selletor);
        btn_instiution_cancel = (Button) findViewById(R.id.btn_dialog_cancel);
        btn_instiution_ok = (Button) findViewById(R.id.btn_dialog_ok);
        // The text is copied once, when the view is built. Later changes to the dialog_selletor
        // field are not reflected.
        tv_dialog_selletor.setText(dialog_selletor);
        btn_instiution_cancel.setOnClickListener(onClickListener);
        btn_instiution_ok.setOnClickListener(onClickListener);

    }

    /**
     * One instance serves both buttons. The view id decides the action, and unknown ids do
     * nothing.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {//实现监听方
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_dialog_cancel:
                    dismiss();
                    break;
                case R.id.btn_dialog_ok:
                    // OK does not call dismiss. The dialog stays on screen until the listener or
                    // the caller closes it.
                    listener.Bind();
                    break;
            }
        }
    };
}
