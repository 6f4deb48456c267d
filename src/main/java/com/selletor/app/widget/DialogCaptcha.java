/*
 * Shows a full-width, centered dialog that holds a Captcha view. A passed check sends the elapsed
 * milliseconds to CaptchaListener.onAccess, and a failed one shows a toast. Each callback returns
 * a message string to the Captcha view. The context must be an Activity, because its display width
 * is read.
 */
package com.selletor.app.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Toast;

import com.selletor.app.R;
import com.selletor.captcha.Captcha;

/**
 * 验证码
 */
public class DialogCaptcha extends Dialog {

    // 上下文
    private Context mContext;
    private Captcha captCha;
    private CaptchaListener listener;

    public DialogCaptcha(@NonNull Context context, CaptchaListener listener) {
        super(context, R.style.CustomDialog);
        this.mContext = context;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_captcha);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The window width is set to the full display width.
        lp.width = ((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth();
        lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        getWindow().setAttributes(lp);
        initView();
    }

    private void initView() {
        captCha = (Captcha) findViewById(R.id.captCha);
        captCha.setCaptchaListener(new Captcha.CaptchaListener() {
            @Override
            public String onAccess(long time) {
                // The caller is told first, and the dialog is not dismissed here; for time 850 the
                // returned text is "验证通过,共花费850毫秒".
                listener.onAccess(time);
                return "验证通过,共花费" + time + "毫秒";
            }

            @Override
            public String onFailed(int failCount) {
                // A toast appears on every failed attempt, and the same text is returned to the
                // view.
                Toast.makeText(mContext, "验证失败,请点击刷新重新验证", Toast.LENGTH_SHORT).show();
                return "验证失败,请点击刷新重新验证";
            }

            @Override
            public String onMaxFailed() {
                // Reaching the failure limit returns the same text but shows no toast.
                return "验证失败,请点击刷新重新验证";
            }
        });
    }

    public interface CaptchaListener {
        void onAccess(long time);
    }
}
