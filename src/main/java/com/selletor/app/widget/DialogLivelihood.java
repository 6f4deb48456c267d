/*
 * Shows one tip image in a centered dialog sized from the display. Type 0 loads a remote image,
 * and any other type loads the bundled tip_phone drawable; both show icon_error if loading fails.
 * A toast announces the load before it starts, and the context must be an Activity.
 */
package com.selletor.app.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.selletor.app.R;
import com.selletor.app.utils.ToastUtils;

/**
 * 民生页面提示图
 */
public class DialogLivelihood extends Dialog {

    // 上下文
    private Context mContext;
    /**
     * Only 0 is treated specially; every other value picks the bundled image.
     */
    private int type = 0;

    /**
     * 提示图
     *
     * @param context 上下文
     */
    public DialogLivelihood(Context context, int type) {
        super(context, R.style.CustomDialog);
        this.mContext = context;
        this.type = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_livelihood);
        int height = ((Activity) mContext).getWindowManager().getDefaultDisplay().getHeight();
        int width = ((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // With integer division first, the width is about 0.9 of the display: 1080 px gives 360 ×
        // 2.7 = 972 px, and the height is 1920/3 × 2 = 1280 px.
        lp.width = (int) ((width / 3) * 2.7);
        lp.height = height / 3 * 2;
        lp.gravity = Gravity.CENTER;
        getWindow().setAttributes(lp);

        ImageView image = (ImageView) findViewById(R.id.livelihood_image);
        ToastUtils.show(mContext, "正在加载提示图片...");
        if (type == 0) {
            // This image needs network access; if it fails, icon_error is shown instead.
            Glide.with(mContext).load("http://app.example/images/2016080210144.jpg").error(R.drawable.icon_error).into(image);
        } else {
            Glide.with(mContext).load(R.drawable.tip_phone).error(R.drawable.icon_error).into(image);
        }
    }
}
