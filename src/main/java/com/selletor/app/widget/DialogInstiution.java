/*
 * Shows a full-width, centered dialog that displays two names with cancel and OK buttons. The
 * names passed to the constructor are written into the two text views by initView, which runs
 * after the layout is set. OK calls InstitutionListener.Bind and leaves the dialog open for the
 * caller to close, while cancel dismisses it. No cancel flags are set, so the Dialog defaults for
 * the back key and outside taps still apply.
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

/**
 * 机构
 */
public class DialogInstiution extends Dialog {

    private InstitutionListener listener;
    /**
     * These names are held until initView copies them into the text views.
     */
    private String instiutionName1, instiutionName2;
    private TextView tv_instiutionName1, tv_instiutionName2;
    private Button btn_instiution_cancel, btn_instiution_ok;
    // 上下文
    private Context mContext;

    public DialogInstiution(@NonNull Context context, InstitutionListener institutionListener, String instiutionName1, String instiutionName2) {
        super(context, R.style.CustomDialog);
        this.mContext = context;
        this.listener = institutionListener;
        this.instiutionName1 = instiutionName1;
        this.instiutionName2 = instiutionName2;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_instiution);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The width matches the display, so the context must be an Activity.
        lp.width = ((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth();
        lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        getWindow().setAttributes(lp);
        initView();
    }

    private void initView() {
        tv_instiutionName1 = (TextView) findViewById(R.id.tv_instiutionName1);
        tv_instiutionName2 = (TextView) findViewById(R.id.tv_instiutionName2);
        btn_instiution_cancel = (Button) findViewById(R.id.btn_instiution_cancel);
        btn_instiution_ok = (Button) findViewById(R.id.btn_instiution_ok);

        tv_instiutionName1.setText(instiutionName1);
        tv_instiutionName2.setText(instiutionName2);

        btn_instiution_cancel.setOnClickListener(onClickListener);
        btn_instiution_ok.setOnClickListener(onClickListener);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_instiution_cancel:
                    dismiss();
                    break;
                case R.id.btn_instiution_ok:
                    // The dialog is not dismissed here.
                    listener.Bind();
                    break;
            }
        }
    };

    /**
     * 机构
     */
    public interface InstitutionListener {
        /**
         * 绑定
         */
        void Bind();
    }
}
