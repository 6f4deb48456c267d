/*
 * Shows three fragments in a ViewPager under a tab strip and tells each one to refresh when its
 * page is selected. The fragments live in list, which the adapter reads in getItem and overwrites
 * in instantiateItem with the instance the FragmentManager returns. This means the page listener's
 * index-based casts reach the attached fragments. A broadcast with action "optional", registered
 * in init and unregistered in onDestroy, moves the pager to the second page after 700 ms. Back
 * presses go to ActivityManagers instead of the default handling.
 */
package com.selletor.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selletor.app.ActivityManagers;
import com.selletor.app.R;
import com.selletor.app.fragments.OptionConsumerFragment;
import com.selletor.app.fragments.OptionPurchaseFragment;
import com.selletor.app.fragments.OptionalFragment;
import com.selletor.app.utils.CommonUtil;
import com.selletor.app.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

/*
 * @Title:OptionalActivity
 * @Description: 疫苗仓库
 */
public class OptionalActivity extends BaseActivity {

	private Context mContext;
	private ViewPager vPager;
	private PagerSlidingTabStrip pagerSlidingTab;
	private List<Fragment> list;
	private OptionPurchaseFragment purchase;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_optional);
		mContext = this;
		// Puts this activity on the ActivityManagers stack that onBackPressed later hands this
		// class to.
		ActivityManagers.getActivityManager().addActivity(this);  //加入堆栈
		init();
	}

	private void init(){
		//KITKAT 及以上显示 top1
		int currentapiVersion = Build.VERSION.SDK_INT;
		// The top1 bar is only made visible on KitKat (API 19) and newer.
		if (currentapiVersion>=Build.VERSION_CODES.KITKAT){
			LinearLayout top1 = (LinearLayout) findViewById(R.id.top1);
			top1.setVisibility(View.VISIBLE);
		}
		((TextView) findViewById(R.id.title)).setText("疫苗仓库");
		LinearLayout backLayout = (LinearLayout) findViewById(R.id.backLayout);
		backLayout.setVisibility(View.VISIBLE);

		vPager = (ViewPager) findViewById(R.id.vPager);
		// With three pages, a limit of 3 keeps every page alive once created, so switching tabs
		// does not recreate fragments.
		vPager.setOffscreenPageLimit(3);
		list = new ArrayList<Fragment>();
		final OptionalFragment buy = new OptionalFragment();
		list.add(buy);
		purchase = new OptionPurchaseFragment();
		list.add(purchase);
		final OptionConsumerFragment consumer = new OptionConsumerFragment();
		list.add(consumer);

		vPager.setAdapter(new MyFragmentAdapter(getSupportFragmentManager()));
		vPager.setCurrentItem(0);
		pagerSlidingTab = (PagerSlidingTabStrip) findViewById(R.id.pagerSlidingTab);
		pagerSlidingTab.setTextColor(getResources().getColor(R.color.tab_text_color));
		pagerSlidingTab.setCurrentTabTextColor(getResources().getColor(R.color.main_color));
		pagerSlidingTab.setTextSize(CommonUtil.convertDpToPx(mContext, 16));
		pagerSlidingTab.setViewPager(vPager);
		pagerSlidingTab.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// The casts depend on the order in which init added the fragments: index 0 is buy,
				// 1 is purchase, 2 is consumer. Reordering list means changing these casts.
				if (position == 0) {
					((OptionalFragment) list.get(0)).refresh();
				} else if (position == 1) {
					((OptionPurchaseFragment) list.get(1)).refresh();
				} else if (position == 2) {
					((OptionConsumerFragment) list.get(2)).refresh();
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		IntentFilter filter = new IntentFilter();
		filter.addAction("optional");
		// br is a field initialised before onCreate runs, so it is non-null here. The matching
		// unregisterReceiver is in onDestroy.
		registerReceiver(br, filter);
	}

	BroadcastReceiver br = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			// A receiver registered this way runs onReceive on the main thread, so this Handler
			// posts there. After 700 ms the pager jumps to index 1, the "已购买" tab.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					vPager.setCurrentItem(1);
				}
			}, 700);

		}
	};

	@Override
	public void onBackPressed() {
		ActivityManagers.getActivityManager()
		.finishActivityExceptOne(OptionalActivity.class);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(br);
	}

	class MyFragmentAdapter extends FragmentPagerAdapter {

		/**
		 * Titles are indexed by page position and must follow the same order as list.
		 */
		private final String[] TITLES = { "可购买", "已购买", "已消费" };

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
		public Object instantiateItem(ViewGroup container, int position) {
			// After a state restore, the FragmentManager can hand back an existing fragment
			// instead of the one from getItem. Storing it keeps list pointing at the fragment
			// whose refresh actually updates the screen.
			Object item = super.instantiateItem(container, position);
			list.set(position, (Fragment) item);
			return item;
		}

		@Override
		public int getCount() {
			return list.size() > 0 ? list.size() : 0;
		}
	}
}
