/*
 * Shows the result of one skin diagnosis and collects a star rating for it. onCreate sets the
 * layout and title, then initView reads the Skin object and photo path from the launching Intent,
 * fills the text views, and loads the photo and the two decorative drawables. The rating bar keeps
 * the chosen star count in rat and updates a label. Pressing return posts that rating through
 * addAvaluate and closes the screen at once, without waiting for the server reply.
 */
package com.selletor.app.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selletor.app.R;
import com.selletor.app.bean.Skin;
import com.selletor.app.db.ParentInfo;
import com.selletor.app.net.RequestUrl;
import com.selletor.app.utils.GlideCircleTransform;
import com.selletor.app.utils.GlideUtils;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.request.PostRequest;

import java.io.File;
import java.text.DecimalFormat;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

/**
 * 诊断结果
 */
public class DiagnosticResultActivity extends BaseActivity {

    private Context mContext;
    private Skin skin;
    private ImageView iv_diagnosis_oval;
    private ImageView iv_diagnosis_img;
    private ImageView iv_diagnosis_bg;
    private Button btn_return;
    private TextView tv_MaterialRatingBar;
    private MaterialRatingBar materialRatingBar;
    private TextView tv_Disease_name,tv_probability,tv_features,tv_confidence;
    private String photo;
    /**
     * Whole-star rating sent by addAvaluate; it stays 0 when the user never touches the bar, so 0
     * is posted in that case.
     */
    private int rat = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diagnostic_result);
        mContext=this;
        showTab("诊断结果", 0);
        initView();
    }

    private void initView() {
        // The "skin" extra is read without a null check and its fields are used below, so the
        // caller must always supply it along with the "photo" file path.
        skin = (Skin) getIntent().getSerializableExtra("skin");
        photo = getIntent().getStringExtra("photo");
        iv_diagnosis_oval = find(R.id.iv_diagnosis_oval);
        iv_diagnosis_img = find(R.id.iv_diagnosis_img);
        iv_diagnosis_bg = find(R.id.iv_diagnosis_bg);
        btn_return = find(R.id.btn_return);
        tv_MaterialRatingBar = find(R.id.tv_MaterialRatingBar);
        materialRatingBar =(MaterialRatingBar)findViewById(R.id.MaterialRatingBar);
        tv_Disease_name = find(R.id.tv_Disease_name);
        tv_probability = find(R.id.tv_probability);
        tv_features = find(R.id.tv_features);
        tv_confidence = find(R.id.tv_confidence);
        // "#.00" keeps exactly two decimals and drops a zero integer part, so a probability of
        // 0.8765 becomes 87.65 and shows "87.65%", while 0.005 becomes 0.5 and shows ".50%".
        DecimalFormat df = new DecimalFormat("#.00");
        tv_Disease_name.setText(skin.getDisease_name());
        tv_probability.setText(df.format(skin.getProbability()*100)+"%");
        tv_features.setText(skin.getFeatures());
        tv_confidence.setText("初步诊断:"+skin.getDisease_name());
        File file = new File(photo);
        // The photo is loaded from the local file path, centre-cropped and then drawn as a circle.
        Glide.with(mContext).load(file).centerCrop().transform(new GlideCircleTransform(this)).into(iv_diagnosis_img);
        GlideUtils.displayImageDrawable(mContext,R.drawable.iv_diagnosis_oval,iv_diagnosis_oval);
        GlideUtils.displayImageDrawable(mContext,R.drawable.iv_diagnosis_bg,iv_diagnosis_bg);
        btn_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The rating request is only queued here; finish() runs straight after, so the
                // screen closes whatever the outcome and the result only reaches the log.
                addAvaluate();
                finish();
            }
        });
        tv_MaterialRatingBar.setText("用户请评价");
        materialRatingBar.setOnRatingChangeListener(new MaterialRatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChanged(MaterialRatingBar ratingBar, float rating) {
                // The float rating is cut to an int, so 3.5 stars counts as 3 and selects the "一般"
                // label; values outside 0 to 5 leave the label unchanged.
                rat = (int) rating;
                switch (rat){
                    case 0:
                        tv_MaterialRatingBar.setText("用户请评价");
                        break;
                    case 1:
                        tv_MaterialRatingBar.setText("非常不满意");
                        break;
                    case 2:
                        tv_MaterialRatingBar.setText("不满意");
                        break;
                    case 3:
                        tv_MaterialRatingBar.setText("一般");
                        break;
                    case 4:
                        tv_MaterialRatingBar.setText("满意");
                        break;
                    case 5:
                        tv_MaterialRatingBar.setText("非常满意");
                        break;
                    default:
                        break;
                }
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Background drawables on the three image views are cleared when the screen is destroyed.
        iv_diagnosis_bg.setBackground(null);
        iv_diagnosis_oval.setBackground(null);
        iv_diagnosis_img.setBackground(null);
    }
    
    private void addAvaluate() {
        // Sends the stored pid of the first ParentInfo record with the star count as a string, so
        // a rating of 4 is posted as "4".
        PostRequest postRequest=EasyHttp.post(RequestUrl.getInstance().AddAvaluate)
                .params("AvaluatePid", ParentInfo.findFirst(ParentInfo.class).getPid())
                .params("AvaluateStar",String.valueOf(rat));
        postRequest.execute(new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
                Log.e("-----------------", "AddAvaluate error", e);

            }

            @Override
            public void onSuccess(String data) {
               Log.e("-----------------",data);
            }
        });
    }
}
