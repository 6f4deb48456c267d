/*
 * Lets the user pick a city, either the one found by location lookup or one entry from a fixed
 * grid of hot cities, and then opens the next screen. onCreate builds the city list before init,
 * because init hands that list to the grid adapter. It then takes the shared location holder and
 * fills the located-city label, or switches to the failure panel when no city is stored. Both
 * click paths end in goActivity. goActivity records the chosen city on the location holder and
 * replaces this activity only for the "广州市" entry. A double press of back within two seconds exits
 * the app.
 */
package com.selletor.app.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selletor.app.ActivityManagers;
import com.selletor.app.R;
import com.selletor.app.adapter.HotCityAdapter;
import com.selletor.app.entity.AllCity;
import com.selletor.app.utils.BaiduLBS;
import com.selletor.app.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class LbsActivity extends BaseActivity {

    private GridView gridview_City;
    private LinearLayout lbs_fail;
    private RelativeLayout lbs_success;
    private TextView lbs_text;
    private ImageView lbs_image;
    /**
     * Filled by hotCityInit with eight fixed cities; the grid shows them in insertion order, "广州市"
     * first.
     */
    private List<AllCity> citys;
    /**
     * Snapshot of the grid's child views, rebuilt on each grid item click; it is null until the
     * first click.
     */
    private List<View> gridViews;
    /**
     * Text colours for the unselected (gray) and selected (white) states of the city labels.
     */
    private ColorStateList cslGray;
    private ColorStateList cslWhite;
    private Context mContext;
    private BaiduLBS bdLBS;
    /**
     * Read from the launching intent but not used anywhere in this class.
     */
    private String logout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lbs);
        mContext = this;
        cslGray = getResources().getColorStateList(R.color.lbstext);
        cslWhite = getResources().getColorStateList(R.color.white);
        logout = getIntent().getStringExtra("logout");
        // Must come before init, since init passes citys to HotCityAdapter.
        hotCityInit();
        init();
        // Assigned before logMsg, which reads the located city from it.
        bdLBS = BaiduLBS.getInstance();
        logMsg();
    }

    private void init() {
        if (Build.VERSION.SDK_INT >= 19) {
            LinearLayout top = findViewById(R.id.top1);
            top.setVisibility(View.VISIBLE);
        }
        TextView title = findViewById(R.id.title);
        gridview_City = findViewById(R.id.recent_city);
        lbs_success = findViewById(R.id.lbs_success);
        lbs_fail = findViewById(R.id.lbs_fail);
        lbs_image = findViewById(R.id.lbs_image);
        lbs_text = findViewById(R.id.lbs_text);
        // The located-city label scrolls its text instead of growing when the city name is long.
        lbs_text.setMovementMethod(ScrollingMovementMethod.getInstance());
        title.setText("选择城市");

        gridview_City.setAdapter(new HotCityAdapter(mContext, citys));
        gridview_City.setOnItemClickListener(new gridviewSetOnItemClickListener());
        lbs_success.setOnClickListener(new allOnClickListener());
        lbs_text.setOnClickListener(new allOnClickListener());
    }

    /**
     * Resets every captured grid cell and the located-city panel to the unselected look; it
     * depends on gridViews having been captured by a grid click first.
     */
    private void ClearView() {
        for (int i = 0; i < gridViews.size(); i++) {
            TextView txt = gridViews.get(i).findViewById(R.id.city);
            txt.setBackgroundResource(R.drawable.lbs_back);
            txt.setTextColor(cslGray);
            lbs_image.setImageDrawable(getResources().getDrawable(R.drawable.lbs_success));
            lbs_text.setTextColor(cslGray);
            lbs_success.setBackgroundResource(R.drawable.lbs_back);
        }
    }

    private class allOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.lbs_success || v.getId() == R.id.lbs_text) {
                // While the label still reads "定位中" the click is ignored, so a city cannot be
                // chosen before location lookup has filled the label.
                if (!lbs_text.getText().toString().equals("定位中")) {
                    lbs_image.setImageDrawable(getResources().getDrawable(R.drawable.lbs_ok));
                    lbs_text.setTextColor(cslWhite);
                    lbs_success.setBackgroundResource(R.drawable.lbs_select);
                    // The panel is restyled as selected before the call, but goActivity navigates
                    // only for "广州市", so any other located city stays on this screen in the
                    // selected style.
                    goActivity(lbs_text.getText().toString());

                }
            }
        }
    }

    private class gridviewSetOnItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view1, int position, long id) {
            // Captures only the currently attached children; GridView recycles views, so this list
            // covers the visible cells only.
            gridViews = new ArrayList<>();
            for (int i = 0; i < gridview_City.getChildCount(); i++) {
                View v = gridview_City.getChildAt(i);
                gridViews.add(v);
            }
            TextView txt = view1.findViewById(R.id.city);
            // Only the "广州市" cell is given the selected background and white text; tapping any
            // other city changes nothing visible.
            if (txt.getText().toString().equals("广州市")) {

                txt.setBackgroundResource(R.drawable.lbs_select);
                txt.setTextColor(cslWhite);

            }
            goActivity(txt.getText().toString());
        }
    }

    /**
     * Navigation happens only when city is "广州市"; for every other value this method returns
     * without any effect.
     */
    private void goActivity(String city) {
        if (city.equals("广州市")) {
            Intent intent = new Intent();
            if (city.equals("广州市")) {
                intent.setClass(mContext, LawyersBeforeActivity.class);
            }else if(city.equals("北京市")){
                intent.setClass(mContext, AddBabyActivity.class);
            }

            // CLEAR_TOP clears any activities above an existing LawyersBeforeActivity instance in
            // the task instead of stacking a new copy on top of them.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The choice is stored on the shared location holder before the switch, so the next
            // screen can read it back.
            bdLBS.setSelect_City(city);
            startActivity(intent);
            finish();
        }
    }

    /**
     * 热门城市
     */
    public void hotCityInit() {
        citys = new ArrayList<>();
        AllCity city1 = new AllCity("广州市");
        citys.add(city1);
        AllCity city6 = new AllCity("北京市");
        citys.add(city6);
        AllCity city7 = new AllCity("上海市");
        citys.add(city7);
        AllCity city8 = new AllCity("深圳市");
        citys.add(city8);
        AllCity city9 = new AllCity("杭州市");
        citys.add(city9);
        AllCity city10 = new AllCity("武汉市");
        citys.add(city10);
        AllCity city11 = new AllCity("成都市");
        citys.add(city11);
        AllCity city12 = new AllCity("重庆市");
        citys.add(city12);

    }

    public void logMsg() {
        try {
            if (lbs_text != null) {
                // An empty stored city counts as a failed lookup, and the failure panel replaces
                // the success panel. Any exception thrown here is caught and only printed.
                if (!bdLBS.getLbs_City().equals(""))
                    lbs_text.setText(bdLBS.getLbs_City());
                else {
                    ToastUtils.show(mContext, "定位失败,请手动选择城市。");
                    lbs_success.setVisibility(View.GONE);
                    lbs_fail.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Time of the last back press that showed the exit hint; starting at 0 makes the first press
     * always show the hint.
     */
    long exitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Two-press exit, for example: a press at 10000 ms shows the hint and sets exitTime to
            // 10000; a press at 11500 (1500 ms later) exits; a press at 12500 instead (2500 ms
            // later) only shows the hint again.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                ToastUtils.show(mContext, "再按一次返回键退出应用");
                exitTime = System.currentTimeMillis();
            } else {
                ActivityManagers.getActivityManager().AppExit(mContext);
            }
        }
        return false;
    }
}
