/*
 * Shows one vaccine's information in three tabs: the vaccine summary, special notices and
 * substitute vaccines. The vaccine id arrives as the intent extra vaccineId and is set on the
 * first tab's fragment. The other two tabs get their content pushed in through refreshTab2 and
 * refreshTab3. reloadData switches back to the first tab and refetches for a new id.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selletor.app.R;
import com.selletor.app.entity.SubstitutionVaccine;
import com.selletor.app.fragments.SubstitutionVaccineFragment;
import com.selletor.app.fragments.VaccineDetailFragment;
import com.selletor.app.fragments.VaccineDetailRemindFragment;
import com.selletor.app.utils.CommonUtil;
import com.selletor.app.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录某一疫苗的所有信息
 */
public class VaccineDetailActivity extends BaseActivity {
	private Context mContext;
	private PagerSlidingTabStrip pagerSlidingTab;
	private ViewPager vPager;
	private List<Fragment> list;
	private VaccineDetailFragment vaccineDetail;
	private VaccineDetailRemindFragment vaccineDetailRemind;
	private SubstitutionVaccineFragment substitutionVaccineFragment;
	/**
	 * Public field, set from the intent in onCreate and replaced by reloadData.
	 */
	public String vaccineId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vaccine_detail);
		// A missing extra leaves vaccineId null, and that null is then passed to the summary
		// fragment.
		vaccineId = this.getIntent().getStringExtra("vaccineId");
		mContext = this;
		initView();

	}

	private void initView() {
		if (Build.VERSION.SDK_INT >= 19) {
			LinearLayout top = (LinearLayout) findViewById(R.id.top1);
			top.setVisibility(View.VISIBLE);
		}
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("疫苗信息");
		LinearLayout backLayout = (LinearLayout) findViewById(R.id.back);
		backLayout.setVisibility(View.VISIBLE);
		vPager = (ViewPager) findViewById(R.id.vPager);
		// A limit of 3 keeps all three tab fragments alive, so refreshTab2 and refreshTab3 can
		// update pages that are not on screen.
		vPager.setOffscreenPageLimit(3);
		list = new ArrayList<Fragment>();
		vaccineDetail = VaccineDetailFragment.newInstance();
		vaccineDetail.setVaccineId(vaccineId);
		list.add(vaccineDetail);
		vaccineDetailRemind = VaccineDetailRemindFragment.newInstance();
		list.add(vaccineDetailRemind);
		substitutionVaccineFragment = SubstitutionVaccineFragment.newInstance();
		list.add(substitutionVaccineFragment);
		vPager.setAdapter(new MyFragmentAdapter(getSupportFragmentManager()));
		vPager.setCurrentItem(0);
		pagerSlidingTab = (PagerSlidingTabStrip) findViewById(R.id.pagerSlidingTab);
		pagerSlidingTab.setTextColor(getResources().getColor(R.color.tab_text_color));
		pagerSlidingTab.setCurrentTabTextColor(getResources().getColor(R.color.main_color));
		pagerSlidingTab.setTextSize(CommonUtil.convertDpToPx(mContext, 16));
		pagerSlidingTab.setViewPager(vPager);
	}
	class MyFragmentAdapter extends FragmentPagerAdapter {
		/**
		 * Titles line up by position with list: summary, notices, substitutes.
		 */
		private final String[] TITLES = { "疫苗简介", "特别提示", "可替代疫苗" };
		public MyFragmentAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public CharSequence getPageTitle(int position) {
			return TITLES[position];
		}
		@Override
		public Fragment getItem(int position) {
			return list.get(position);
		}
		@Override
		public int getCount() {
			return list.size() > 0 ? list.size() : 0;
		}
	}
	/**
	 * 为fragment提供刷新接口
	 * 
	 * @param content
	 */
	public void refreshTab2(String content) {
		// The null check covers calls made before initView has created the fragment; in that case
		// the content is dropped.
		if (vaccineDetailRemind != null) {
			vaccineDetailRemind.refresh(content);
		}
	}
	/**
	 * 为fragment提供刷新接口
	 * 
	 * @param list
	 */
	public void refreshTab3(List<SubstitutionVaccine> list) {
		// Same guard as refreshTab2: the list is dropped if the substitutes fragment does not
		// exist yet.
		if (substitutionVaccineFragment != null) {
			substitutionVaccineFragment.refresh(list);
		}
	}
	/**
	 * 为fragment提供二次刷新接口
	 * 
	 * @param vacId
	 */
	public void reloadData(String vacId) {
		// The id is stored before the refetch starts, and stored even when the fragment does not
		// exist yet.
		vaccineId = vacId;
		if (vaccineDetail != null) {
			// Returns to the first tab before refetching, so the reloaded summary is the page on
			// screen.
			vPager.setCurrentItem(0);
			vaccineDetail.getDataFromServer();
		}
	}
}
