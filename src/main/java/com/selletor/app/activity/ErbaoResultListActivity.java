/*
 * Shows an exam result screen. It takes a VaccineData from the "VaccineData" extra, sets the
 * title, shows the back bar, and looks up the result, date and project text views.
 */
package com.selletor.app.activity;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selletor.app.R;
import com.selletor.app.entity.VaccineData;

// 体检结果.
public class ErbaoResultListActivity extends BaseActivity{

    private Context mContext;
    private String reservationid;

    private TextView result_ExaminationResult,                      // 体检结果
                     result_ExaminationDate,                        // 体检日期
                     result_ProjectName;                            // 体检项目

    private VaccineData vd;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.erbao_result_list_item);

        mContext = this;
        // Cast of the serialized extra; it is null when the extra is absent.
        vd = (VaccineData) getIntent().getSerializableExtra("VaccineData");

        initView();
    }

    private void initView(){

        // The top view is made visible only on API 19 and above.
        if (Build.VERSION.SDK_INT >= 19) {
            ((LinearLayout) findViewById(R.id.top1)).setVisibility(View.VISIBLE);
        }
        TextView title = (TextView) findViewById(R.id.title);
        title.setText("体检结果");
        // The back bar is visible on this screen.
        LinearLayout backLayout = (LinearLayout) findViewById(R.id.back);
        backLayout.setVisibility(View.VISIBLE);

        result_ExaminationResult = (TextView)findViewById(R.id.result_ExaminationResult);
        result_ExaminationDate = (TextView)findViewById(R.id.result_ExaminationDate);
        result_ProjectName = (TextView)findViewById(R.id.result_ProjectName);
    }

}
