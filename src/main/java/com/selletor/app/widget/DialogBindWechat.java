/*
 * Shows a confirm-or-cancel dialog whose title, message and button labels can be replaced through
 * the longer constructor. In onCreate, each supplied text is applied only when
 * CommonUtil.isOnNull(value, 1) returns something other than an empty string; otherwise the
 * layout's own text stays. Setting a title also makes the title view visible and changes the title
 * and message margins. The bind button only calls BindListener.Bind, so closing the dialog is left
 * to the caller, while cancel dismisses it.
 */
package com.selletor.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selletor.app.R;
import com.selletor.app.utils.CommonUtil;

/**
 * 绑定微信账号
 */
public class DialogBindWechat extends Dialog {

    // 上下文
    private Context mContext;
    //微信绑定监听事件
    private BindListener bind;
    private TextView txt_title, txt_message;

    /**
     * These stay null when the two-argument constructor is used, and they are read only in
     * onCreate.
     */
    private String title;
    private String message;
    private String cancel_string;
    private String confirm;

    /**
     * 绑定微信弹出框
     */
    public DialogBindWechat(Context context, BindListener bind) {
        super(context, R.style.CustomDialog);
        this.mContext = context;
        this.bind = bind;
    }

    public DialogBindWechat(Context context, BindListener bind, String title, String message, String cancel_string,
                            String confirm) {
        super(context, R.style.CustomDialog);
        this.mContext = context;
        this.bind = bind;
        this.title = title;
        this.message = message;
        this.cancel_string = cancel_string;
        this.confirm = confirm;
    }

    /**
     * This reads the view, not the title field, so it works only after onCreate has run; before
     * that txt_title is null.
     */
    public String getTitle() {
        return txt_title.getText().toString();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_bindwechat);
        txt_title = (TextView) findViewById(R.id.title);
        // The message view is looked up with an id from the support design library's R, not the
        // app's own R.
        txt_message = (TextView) findViewById(android.support.design.R.id.message);
        if (!CommonUtil.isOnNull(title, 1).equals("")) {
            txt_title.setText(title);
            txt_title.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) txt_title.getLayoutParams();
            // The title gets 20 dp side margins, a 30 dp top margin and no bottom margin, each
            // converted to pixels by dp2px.
            p.setMargins(CommonUtil.dp2px(mContext, 20), CommonUtil.dp2px(mContext, 30), CommonUtil.dp2px(mContext, 20), 0);
            txt_title.setLayoutParams(p);

            LinearLayout.LayoutParams p1 = (LinearLayout.LayoutParams) txt_message.getLayoutParams();
            // The message gets a 10 dp gap below the title and a 30 dp bottom margin, so the
            // spacing stays balanced only when a title is shown.
            p1.setMargins(CommonUtil.dp2px(mContext, 20), CommonUtil.dp2px(mContext, 10), CommonUtil.dp2px(mContext, 20), CommonUtil.dp2px(mContext, 30));
            txt_message.setLayoutParams(p1);
        }
        if (!CommonUtil.isOnNull(message, 1).equals("")) {
            txt_message.setText(message);
        }
        TextView cancel = (TextView) findViewById(R.id.cancel);
        cancel.setOnClickListener(ocl);
        // This local TextView hides the field of the same name only inside onCreate; the click
        // listener still uses the BindListener field.
        TextView bind = (TextView) findViewById(R.id.bind);
        bind.setOnClickListener(ocl);
        if (!CommonUtil.isOnNull(cancel_string, 1).equals("")) {
            cancel.setText(cancel_string);
        }
        if (!CommonUtil.isOnNull(confirm, 1).equals("")) {
            bind.setText(confirm);
        }
    }

    private View.OnClickListener ocl = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.bind:
                    // The dialog stays open after this call.
                    bind.Bind();
                    break;
                case R.id.cancel:
                    dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 绑定监听事件
     */
    public interface BindListener {
        /**
         * 绑定
         */
        void Bind();
    }
}
