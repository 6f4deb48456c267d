/*
 * Shows a non-cancellable image dialog sized from the hosting activity's display, and building it
 * writes isApp = 1 into the first stored ParentInfo row. Tapping the image opens AppActivity and
 * closes the dialog, while the close icon closes it without opening anything. The context passed
 * in must be an Activity, because init casts it to read the display size.
 */
package com.selletor.app.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.selletor.app.R;
import com.selletor.app.activity.AppActivity;
import com.selletor.app.db.ParentInfo;

/**
 * 广告
 */
public class DialogAdvertisement extends Dialog {

    private ImageView adv_image, close;
    // 上下文
    private Context mContext;

    /**
     * 广告
     *
     * @param context 上下文
     */
    public DialogAdvertisement(Context context) {
        super(context, R.style.CustomDialog);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_advertisement);
        init();
    }

    private void init() {
        // With both flags off, neither the back key nor an outside tap closes the dialog, so the
        // two click targets below are the only way out.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        int width = ((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth();
        int height = ((Activity) mContext).getWindowManager().getDefaultDisplay().getHeight();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Integer division happens before the multiply, so the width is about 0.8 of the display:
        // 1080 px gives 1080/3 = 360, then 360 × 2.4 = 864 px.
        lp.width = (int) ((width / 3) * 2.4);
        getWindow().setAttributes(lp);

        adv_image = (ImageView) findViewById(R.id.adv_image);
        close = (ImageView) findViewById(R.id.close);

        Glide.with(mContext).load(R.drawable.adv_image).into(adv_image);

        adv_image.setOnClickListener(btn);
        close.setOnClickListener(btn);

        RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) adv_image.getLayoutParams();
        // This replaces the layout's image height with height/1.7; a 1920 px display gives 1129
        // px.
        rl.height = (int) (height / 1.7);
        this.adv_image.setLayoutParams(rl);

        // A ParentInfo row must already exist, or getId is called on null; its id limits the
        // update to that one row.
        long id = ParentInfo.findFirst(ParentInfo.class).getId();
        ParentInfo parentInfo = new ParentInfo();
        parentInfo.setIsApp(1);
        parentInfo.update(id);
    }

    /**
     * One listener serves both views and tells them apart by view id.
     */
    private View.OnClickListener btn = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.adv_image:
                    Intent intent = new Intent(mContext, AppActivity.class);
                    mContext.startActivity(intent);
                    dismiss();
                    break;
                case R.id.close:
                    dismiss();
                    System.gc();
                    break;
                default:
                    break;
            }
        }
    };
}
