/*
 * Shows one of four fixed introduction pages, chosen by the "num" string extra of the launching
 * intent. initView first looks up every container and image view in the layout. It then branches
 * on num: the matching branch sets the title text, makes one container visible and loads that
 * page's drawable resources into that container's image views through GlideUtils. The views of the
 * other three pages are looked up but left untouched.
 */
package com.selletor.app.activity;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selletor.app.R;
import com.selletor.app.utils.GlideUtils;

public class IntroductionActivity extends BaseActivity {
    /**
     * Holds the activity itself and is passed as the context to each GlideUtils call.
     */
    private Context mContext;
    /**
     * One container per page: layout holds img1 to img6 for num "2", layout1 holds image1 to
     * image12 for "1", layout2 holds the img_yg views for "3" and layout3 holds the img_yc views
     * for "4".
     */
    private LinearLayout layout,layout1,layout2,layout3;
    private ImageView img1,img2,img3,img4,img5,img6,image1;
    private ImageView image2,image3,image4,image5,image6,image7;
    private ImageView image8,image9,image10,image11,image12;

    /**
     * Six image views of the page shown when num is "3"; img_yc1 to img_yc6 below serve the page
     * for "4" in the same way.
     */
    private ImageView img_yg1,img_yg2,img_yg3,img_yg4,img_yg5,img_yg6;
    private ImageView img_yc1,img_yc2,img_yc3,img_yc4,img_yc5,img_yc6;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_introduction);
        mContext=this;
        initView();

    }

    /**
     * Runs once from onCreate, after setContentView, so every findViewById here resolves against
     * activity_introduction.
     */
    private void initView() {
        // The top1 bar is made visible only on API level 19 and above; on older devices it keeps
        // the visibility set in the layout.
        if (Build.VERSION.SDK_INT >= 19) {
            LinearLayout top1 = findViewById(R.id.top1);
            top1.setVisibility(View.VISIBLE);
        }

        TextView title=findViewById(R.id.title);
        LinearLayout backLayout=findViewById(R.id.back_layout);
        // The back layout is only made visible here; this class sets no click handler on it.
        backLayout.setVisibility(View.VISIBLE);
        layout=findViewById(R.id.layout);
        layout1=findViewById(R.id.layout1);
        layout2=findViewById(R.id.layout2);
        layout3=findViewById(R.id.layout3);
        // The page number is read as a String, and the comparisons below use equals on it, so "1"
        // matches but "01" or " 1" do not.
        String num=getIntent().getStringExtra("num");
        img1=findViewById(R.id.img1);
        img2=findViewById(R.id.img2);
        img3=findViewById(R.id.img3);
        img4=findViewById(R.id.img4);
        img5=findViewById(R.id.img5);
        img6=findViewById(R.id.img6);

        image1=findViewById(R.id.image1);
        image2=findViewById(R.id.image2);
        image3=findViewById(R.id.image3);
        image4=findViewById(R.id.image4);
        image5=findViewById(R.id.image5);
        image6=findViewById(R.id.image6);
        image7=findViewById(R.id.image7);
        image8=findViewById(R.id.image8);
        image9=findViewById(R.id.image9);
        image10=findViewById(R.id.image10);
        image11=findViewById(R.id.image11);
        image12=findViewById(R.id.image12);

        img_yg1=findViewById(R.id.img_yg1);
        img_yg2=findViewById(R.id.img_yg2);
        img_yg3=findViewById(R.id.img_yg3);
        img_yg4=findViewById(R.id.img_yg4);
        img_yg5=findViewById(R.id.img_yg5);
        img_yg6=findViewById(R.id.img_yg6);

        img_yc1=findViewById(R.id.img_yc1);
        img_yc2=findViewById(R.id.img_yc2);
        img_yc3=findViewById(R.id.img_yc3);
        img_yc4=findViewById(R.id.img_yc4);
        img_yc5=findViewById(R.id.img_yc5);
        img_yc6=findViewById(R.id.img_yc6);

        // Exactly one branch runs for "1" to "4"; any other value leaves the title and all four
        // containers as the layout defines them.
        if(num.equals("1")){
            title.setText("江泰保险经纪公司简介");
            layout1.setVisibility(View.VISIBLE);
            // Drawables jiangtai1 to jiangtai11 go into image1 to image11 in order, and image12
            // gets the xkz drawable instead.
            GlideUtils.displayImageDrawable(mContext, R.drawable.jiangtai1,image1);
            GlideUtils.displayImageDrawable(mContext, R.drawable.jiangtai2,image2);
            GlideUtils.displayImageDrawable(mContext, R.drawable.jiangtai3,image3);
            GlideUtils.displayImageDrawable(mContext, R.drawable.jiangtai4,image4);
            GlideUtils.displayImageDrawable(mContext, R.drawable.jiangtai5,image5);
            GlideUtils.displayImageDrawable(mContext, R.drawable.jiangtai6,image6);
            GlideUtils.displayImageDrawable(mContext, R.drawable.jiangtai7,image7);
            GlideUtils.displayImageDrawable(mContext, R.drawable.jiangtai8,image8);
            GlideUtils.displayImageDrawable(mContext, R.drawable.jiangtai9,image9);
            GlideUtils.displayImageDrawable(mContext, R.drawable.jiangtai10,image10);
            GlideUtils.displayImageDrawable(mContext, R.drawable.jiangtai11,image11);
            GlideUtils.displayImageDrawable(mContext, R.drawable.xkz,image12);
        }else if(num.equals("2")){
            title.setText("平安公司简介");
            // Only the container for this page is switched on here; the other containers are not
            // hidden by this code.
            layout.setVisibility(View.VISIBLE);
            GlideUtils.displayImageDrawable(mContext, R.drawable.pingan1,img1);
            GlideUtils.displayImageDrawable(mContext, R.drawable.pingan2,img2);
            GlideUtils.displayImageDrawable(mContext, R.drawable.pingan3,img3);
            GlideUtils.displayImageDrawable(mContext, R.drawable.pingan4,img4);
            GlideUtils.displayImageDrawable(mContext, R.drawable.pingan5,img5);
            GlideUtils.displayImageDrawable(mContext, R.drawable.pingan6,img6);
        }else if(num.equals("3")){
            title.setText("阳关财产保险简介");
            layout2.setVisibility(View.VISIBLE);
            GlideUtils.displayImageDrawable(mContext,R.drawable.yanghuang1,img_yg1);
            GlideUtils.displayImageDrawable(mContext,R.drawable.yanghuang2,img_yg2);
            GlideUtils.displayImageDrawable(mContext,R.drawable.yanghuang3,img_yg3);
            GlideUtils.displayImageDrawable(mContext,R.drawable.yanghuang4,img_yg4);
            GlideUtils.displayImageDrawable(mContext,R.drawable.yanghuang5,img_yg5);
            GlideUtils.displayImageDrawable(mContext,R.drawable.yanghuang6,img_yg6);
        }else if(num.equals("4")){
            title.setText("永诚财产保险简介");
            // Each image view gets its own drawable by position; this page's third view takes the
            // yongcheng03 resource.
            layout3.setVisibility(View.VISIBLE);
            GlideUtils.displayImageDrawable(mContext,R.drawable.yongcheng1,img_yc1);
            GlideUtils.displayImageDrawable(mContext,R.drawable.yongcheng2,img_yc2);
            GlideUtils.displayImageDrawable(mContext,R.drawable.yongcheng03,img_yc3);
            GlideUtils.displayImageDrawable(mContext,R.drawable.yongcheng4,img_yc4);
            GlideUtils.displayImageDrawable(mContext,R.drawable.yongcheng5,img_yc5);
            GlideUtils.displayImageDrawable(mContext,R.drawable.yongcheng6,img_yc6);
        }

    }




}
