/*
 * The entry screen for the vaccination insurance products. It loads two product images with
 * GlideUtils and makes each one open InsuranceMainActivity. The tapped image sets the "type" extra
 * to "1" or "2". That value decides whether the next screen parses its first or its second
 * embedded plan list.
 */
package com.selletor.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.selletor.app.R;
import com.selletor.app.utils.GlideUtils;

public class InsuranceTypeActivity extends BaseActivity implements View.OnClickListener {

    private Context mContext;
    private ImageView btn_ahm,btn_aym,iv_img;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurance_type);
        mContext=this;
        showTab("预防接种综合保障保险",0);
        initView();
    }

    private void initView() {
        btn_ahm=(ImageView)findViewById(R.id.btn_ahm);
        btn_aym=(ImageView)findViewById(R.id.btn_aym);
        iv_img=(ImageView)findViewById(R.id.iv_img);
        GlideUtils.displayImageDrawable(mContext,R.drawable.ahm,btn_ahm);
        GlideUtils.displayImageDrawable(mContext,R.drawable.aym,btn_aym);
        btn_ahm.setOnClickListener(this);
        btn_aym.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ahm:
                // Type "1" selects the json array in InsuranceMainActivity, with ids UAHM001 and
                // UAHM003.
                Intent intent=new Intent(mContext,InsuranceMainActivity.class);
                intent.putExtra("type","1");
                startActivity(intent);
                break;
            case R.id.btn_aym:
                // Type "2" selects json2, with ids UAHM002 and UAHM004.
                Intent intent2=new Intent(mContext,InsuranceMainActivity.class);
                intent2.putExtra("type","2");
                startActivity(intent2);
                break;
        }
    }
}
