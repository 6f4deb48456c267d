/*
 * Claim-application screen with the header 申请理赔. It binds two views and routes their taps through
 * one onClick. Tapping tv_institutionTime opens the DateUtils date-time dialog, built from the
 * field's current text and pointed at that same TextView.
 */
package com.selletor.app.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selletor.app.R;
import com.selletor.app.utils.DateUtils;

public class InsuranceCompensateAvtivity extends BaseActivity implements View.OnClickListener {
    private ImageView add_pic;
    private TextView tv_institutionTime;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurance_compensate_avtivity);
        mContext = this;
        showTab("申请理赔", 0);
        initView();
        initDate();
    }

    private void initView() {
        add_pic = (ImageView) findViewById(R.id.add_pic);
        tv_institutionTime = (TextView) findViewById(R.id.tv_institutionTime);

        add_pic.setOnClickListener(this);
        tv_institutionTime.setOnClickListener(this);
    }

    private void initDate() {

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_institutionTime:
                // A new DateUtils is created on every tap, seeded with whatever text the field
                // shows at that moment.
                DateUtils dateUtils = new DateUtils(this, tv_institutionTime.getText().toString());
                dateUtils.dateTimePicKDialog(tv_institutionTime);
                break;
        }
    }
}
