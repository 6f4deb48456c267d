/*
 * A confirmation screen whose only action is its back button, which returns to MainActivity and
 * closes this screen.
 */
package com.selletor.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.selletor.app.R;

public class InsuranceSuccessActivity extends BaseActivity implements View.OnClickListener {

    private Button btn_back;
    private Context mContext;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurance_success);
        showTab("儿童疫苗保险",0);
        mContext=this;
        initView();
    }

    private void initView() {
        btn_back=(Button)findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                Intent intent=new Intent(mContext,MainActivity.class);
                intent.putExtra("message","主页消息");
                // CLEAR_TOP finishes any activities above an existing MainActivity in the task, so
                // the purchase screens opened on the way here are dropped. finish() then ends this
                // screen as well.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                break;
        }
    }
}
