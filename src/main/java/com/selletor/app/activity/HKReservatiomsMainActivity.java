package com.selletor.app.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.selletor.app.R;

/**
 * Entry for vaccination reservations in Hong Kong (chosen as city "香港" or from the home grid).
 * The backend offers no Hong Kong service, so the screen tells the user so.
 */
public class HKReservatiomsMainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hk_reservations_main);
        showTab("香港预约", 0);
        ((TextView) findViewById(R.id.tip)).setText("香港地区的接种预约服务暂未开通，敬请期待。");
    }
}
