/*
 * Hosts the two message tabs in a pager with a tab strip. initView creates one
 * MessageFirstTabFragment and one MessageSecondTabFragment, gives them to a FragmentPagerAdapter
 * on the child fragment manager and links the strip to the pager. Selecting a tab marks that tab
 * as loaded and calls its refresh, so each visit shows a spinner and refetches. updateFragment
 * lets the owner refresh the first tab from outside.
 */
package com.selletor.app.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selletor.app.R;
import com.selletor.app.utils.CommonUtil;
import com.selletor.app.utils.NoScrollViewPager;
import com.selletor.app.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

/**
 *	消息
 *
 */
public class MessageFragment extends Fragment {
	private View baseView;
	private Context mContext;
	private NoScrollViewPager vPager; 
	private FragmentManager childFragmentManager;
	private PagerSlidingTabStrip pagerSlidingTab; // 设置选项卡
	/**
	 * Page order: index 0 is the first tab and index 1 the second; getItem, getCount and TITLES
	 * all rely on this order.
	 */
	private List<Fragment> list;
	private MessageFirstTabFragment firstTab;
	private MessageSecondTabFragment secondTab;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		baseView = inflater.inflate(R.layout.fragment_message, null);
		initView();
		return baseView;
	}
	
	private void initView(){		
		vPager = (NoScrollViewPager) baseView.findViewById(R.id.viewPager);
		vPager.setCanScroll(false);//不能滑动
		// A limit of 2 keeps both pages alive, so switching tabs does not destroy and recreate
		// their views.
		vPager.setOffscreenPageLimit(2);
		list = new ArrayList<Fragment>();
		
		firstTab = new MessageFirstTabFragment();
		list.add(firstTab);
		secondTab = new MessageSecondTabFragment();
		list.add(secondTab);
		// Child pages use the child manager so their lifecycle follows this fragment.
		childFragmentManager = getChildFragmentManager();
		
		vPager.setAdapter(new MyFragmentAdapter(childFragmentManager));
		vPager.setCurrentItem(0);
		
		pagerSlidingTab = (PagerSlidingTabStrip) baseView.findViewById(R.id.pagerSlidingTab);
		pagerSlidingTab.setTextColor(getResources().getColor(R.color.tab_text_color));
		pagerSlidingTab.setCurrentTabTextColor(getResources().getColor(R.color.main_color));
		pagerSlidingTab.setTextSize(CommonUtil.convertDpToPx(mContext, 16));
		pagerSlidingTab.setViewPager(vPager);
		
		pagerSlidingTab.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// setLoaded comes before refresh so that fetch shows the progress bar.
				if(position == 0){
					if(firstTab == null){
						firstTab = new MessageFirstTabFragment();
					}
					firstTab.setLoaded(true);
					firstTab.refresh();//消息
				}else if(position == 1){
					if(secondTab == null){
						secondTab = new MessageSecondTabFragment();
					}
					secondTab.setLoaded(true);
					secondTab.refresh();
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	public void updateFragment(){//每次切换到消息时页面自动更新
		// Only the first tab is refreshed here; the second keeps whatever it last loaded.
		if(firstTab != null){
			firstTab.setLoaded(true);
			firstTab.refresh();
		}
	}
	
	public ViewPager getvPager(){
		return vPager;
	}

	class MyFragmentAdapter extends FragmentPagerAdapter {
		/**
		 * Two titles, matching the two fragments in list; getPageTitle indexes this array by page
		 * position.
		 */
		private final String[] TITLES = { "预约提醒", "通知提醒"};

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

		/**
		 * FragmentPagerAdapter can return a fragment the manager already holds, for example after
		 * the activity is recreated, instead of calling getItem; reassigning the fields keeps
		 * firstTab and secondTab pointing at the fragments actually on screen.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Object item = super.instantiateItem(container, position);
			if (position == 0) {
				firstTab = (MessageFirstTabFragment) item;
			} else if (position == 1) {
				secondTab = (MessageSecondTabFragment) item;
			}
			return item;
		}

		@Override
		public int getCount() {
			// Equivalent to list.size(), which is 2 after initView.
			return list.size() > 0 ? list.size() : 0;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
}
