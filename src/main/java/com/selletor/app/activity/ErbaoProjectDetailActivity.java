/*
 * Shows one exam item as two swipeable tab pages: a detail fragment and a reminder fragment. Both
 * fragments get the item id read from the launching intent. onCreate reads the extras before
 * initView, so examItemId and examName are set when the title and fragments are built. The adapter
 * serves pages from the shared list. Its instantiateItem also points the activity's fragment
 * fields at the instances the fragment manager actually returns, so the page-change listener
 * refreshes the fragments that are on screen.
 */
package com.selletor.app.activity;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selletor.app.R;
import com.selletor.app.fragments.ErbaoProjectDetailFragment;
import com.selletor.app.fragments.ErbaoProjectDetailRemindFragment;
import com.selletor.app.utils.CommonUtil;
import com.selletor.app.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class ErbaoProjectDetailActivity extends BaseActivity {

    /**
     * 选中的项目item
     */
    public String examItemId;
    public String examName;
    public String examType;

    private PagerSlidingTabStrip pagerSlidingTab;
    private ViewPager vPager;
    private List<Fragment> list;

    private ErbaoProjectDetailFragment erbaoDetail;
    private ErbaoProjectDetailRemindFragment erbaoDetailRemind;

    private String note;
    private String price;
    private String intro;

    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.erbao_activity_examination_order);
        // Both extras may be null if the caller omitted them; the null id is then passed to both
        // fragments.
        examItemId = getIntent().getStringExtra("examItemId");
        examName = getIntent().getStringExtra("examName");
        mContext = this;

        initView();
    }

    private void initView() {
        // top1 is only made visible on API level 19 and above; on older versions it keeps the
        // visibility set in the layout.
        if (Build.VERSION.SDK_INT >= 19) {
            LinearLayout top1 = (LinearLayout) findViewById(R.id.top1);
            top1.setVisibility(View.VISIBLE);
        }
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(examName);

        LinearLayout backLayout = (LinearLayout) findViewById(R.id.back_layout);
        backLayout.setVisibility(View.VISIBLE);

        vPager = (ViewPager) findViewById(R.id.vPager);
        // A limit of 3 is more than the two pages, so once created, neither fragment is torn down
        // when the user switches tabs.
        vPager.setOffscreenPageLimit(3);

        // List order fixes page positions: index 0 is the detail fragment and index 1 the reminder
        // fragment, matching TITLES and the checks in onPageSelected and instantiateItem.
        list = new ArrayList<>();

        erbaoDetail = new ErbaoProjectDetailFragment();
        erbaoDetail.setValue(examItemId);
        list.add(erbaoDetail);
        erbaoDetailRemind = new ErbaoProjectDetailRemindFragment();
        erbaoDetailRemind.setValue(examItemId);
        list.add(erbaoDetailRemind);

        MyFragmentAdapter fragmentAdapter = new MyFragmentAdapter(getSupportFragmentManager());
        vPager.setAdapter(fragmentAdapter);
        vPager.setCurrentItem(0);

        pagerSlidingTab = (PagerSlidingTabStrip) findViewById(R.id.pagerSlidingTab);
        pagerSlidingTab.setTextColor(getResources().getColor(R.color.tab_text_color));
        pagerSlidingTab.setCurrentTabTextColor(getResources().getColor(R.color.main_color));
        pagerSlidingTab.setTextSize(CommonUtil.convertDpToPx(mContext, 16));
        pagerSlidingTab.setViewPager(vPager);
        pagerSlidingTab.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Each tab selection refreshes the fragment for that page; 0 and 1 are the only
                // positions the two-page adapter produces.
                if (position == 0) {
                    erbaoDetail.refresh();
                } else if (position == 1) {
                    erbaoDetailRemind.refresh();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    /**
     * ViewPager适配器
     */
    class MyFragmentAdapter extends FragmentPagerAdapter {
        /**
         * Indexed by page position, so the order must match list; a position of 2 or more would
         * throw ArrayIndexOutOfBoundsException in getPageTitle.
         */
        private final String[] TITLES = {"儿保详情", "温馨提醒"};

        public MyFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter only calls getItem when the fragment manager holds no fragment
            // for this position; otherwise it reuses the existing one.
            return list.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The returned item may be a fragment restored by the manager rather than the one
            // created in initView. Reassigning the fields and calling setValue again keeps refresh
            // calls and the item id on the live instance.
            Object item = super.instantiateItem(container, position);
            if (position == 0) {
                erbaoDetail = (ErbaoProjectDetailFragment) item;
                erbaoDetail.setValue(examItemId);
            } else if (position == 1) {
                erbaoDetailRemind = (ErbaoProjectDetailRemindFragment) item;
                erbaoDetailRemind.setValue(examItemId);
            }
            return item;
        }

        @Override
        public int getCount() {
            // Evaluates to the list size, which is 2 after initView.
            return list.size() > 0 ? list.size() : 0;
        }

    }
}
