/*
 * Builds the discovery screen: a looping banner of top images, a scrollable row of column titles,
 * and a pager with one FoundPagerFragment per column. On view creation it looks up the widgets,
 * then loads the column list from the Instance cache or, failing that, from the server, and
 * separately fetches the banner items. Title taps and pager swipes both go through setSelector,
 * which recolours the titles, moves the pager and asks the chosen page to load. Each then animates
 * the title strip, sharing the page, curPage and scrollNumber fields to pick the scroll direction
 * and offset.
 */
package com.selletor.app.fragments;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.cycle.CycleViewPager;
import com.stevenhu.android.phone.utils.ADInfo;
import com.stevenhu.android.phone.utils.ViewFactory;
import com.umeng.analytics.MobclickAgent;
import com.selletor.app.R;
import com.selletor.app.activity.found_item_Activity;
import com.selletor.app.entity.FoundMessage;
import com.selletor.app.entity.FoundType;
import com.selletor.app.interfaces.ICallBack;
import com.selletor.app.net.HttpClientUtil;
import com.selletor.app.net.RequestUrl;
import com.selletor.app.parse.FoundMessageTopParse;
import com.selletor.app.parse.FoundTypeParse;
import com.selletor.app.utils.CommonUtil;
import com.selletor.app.utils.Instance;
import com.selletor.app.utils.ToastUtils;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.model.HttpParams;

import java.util.ArrayList;
import java.util.List;

public class FoundFragment extends Fragment implements View.OnClickListener{

	private View baseView;
	private Context mContext;
	private String[] titles = null;
	private HorizontalScrollView horizontalScrollView;
	private LinearLayout linearLayout;
	private ViewPager vPager;
	private String columnId = "";
	private List<TextView> textViews;
	private int updateIndexAge = 0;
	private List<Fragment> fragList;
	private LinearLayout probar;
	private TextView fount_title;
	private List<FoundType> typeList = new ArrayList<FoundType>();
	/**
	 * Horizontal offset of the title strip in pixels, kept at zero or above; onClick recomputes it
	 * from the tapped index, while onPageSelected shifts it by one title width when a swipe
	 * animation ends.
	 */
	private int scrollNumber = 0;
	/**
	 * Index the strip last finished scrolling to; compared with curPage to choose the scroll
	 * direction, and updated only on an animation's final frame.
	 */
	private int page = 0;
	/**
	 * Index of the title being moved to, set before each strip animation starts.
	 */
	private int curPage = 0;
	private TextView title;
	/**
	 * Banner image views in loop order, so their count is always infos.size() + 2.
	 */
	private List<ImageView> views = new ArrayList<ImageView>();
	//图片
	private CycleViewPager cycleViewPager;
	/**
	 * Image addresses of the banner items, one per item; its length is passed as the real item
	 * count and decides whether the banner turns by itself.
	 */
	private String[] imageUrls =null;
	private List<ADInfo> infos = new ArrayList<ADInfo>();
	
	/**
	 * Opens the detail activity for a tapped banner item, using the same extra keys as a tapped
	 * row in FoundPagerFragment; it does nothing unless the banner is in cycle mode.
	 */
	private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {

		@Override
		public void onImageClick(ADInfo info, int position, View imageView) {
			
			if (cycleViewPager.isCycle()) {
				position = position - 1;
				Intent intent = new Intent(mContext, found_item_Activity.class);
				intent.putExtra("item_url", info.getContent());
				intent.putExtra("title", info.getTitle());
				intent.putExtra("image_url", info.getUrl());
				intent.putExtra("description", info.getDescription());
				startActivity(intent);
			}

		}

	};
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		baseView = inflater.inflate(R.layout.fragment_found, null);
		mContext = getActivity();
		// init must run first, because getFindingsType and getTopImage use the views and the
		// banner fragment it looks up.
		init();
		getFindingsType(); //分组
		getTopImage();
		return baseView;
	}
	
	//初始化控件
	private void init(){
		// From API 19 up, the view with id top1 is made visible; on older versions it keeps the
		// visibility set in the layout.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			LinearLayout top = (LinearLayout) baseView.findViewById(R.id.top1);
			top.setVisibility(View.VISIBLE);
		}	
		title = (TextView) baseView.findViewById(R.id.title);
		title.setText("发 现");
		probar = (LinearLayout) baseView.findViewById(R.id.probar);
		fount_title = (TextView) baseView.findViewById(R.id.fount_title);
		linearLayout = (LinearLayout) baseView.findViewById(R.id.ll_main);
		horizontalScrollView = (HorizontalScrollView) baseView.findViewById(R.id.horizontalScrollView);
		// The banner is a child fragment declared in the layout, so it is found through the child
		// fragment manager rather than findViewById.
		cycleViewPager = (CycleViewPager) getChildFragmentManager()
				.findFragmentById(R.id.fragment_cycle_viewpager_content);
		vPager = (ViewPager) baseView.findViewById(R.id.heroPager);
		vPager.clearAnimation();
		vPager.setOnPageChangeListener(PageChangeListener);
		probar.setVisibility(View.VISIBLE);
		// The pager is collapsed to zero height while the progress view shows; getFindingsType
		// gives it MATCH_PARENT again once columns load, when there is no network, or when the
		// request fails.
		LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) vPager.getLayoutParams();
		p.height = 0;
		vPager.setLayoutParams(p);
	}
	
	//初始化图片
	private void initialize() {
		// Clearing first keeps a repeated banner load from stacking extra images.
		views.clear();
		// 首尾各多加一张，用于循环滚动
		views.add(ViewFactory.getImageView(mContext, infos.get(infos.size() - 1).getUrl()));
		for (int i = 0; i < infos.size(); i++) {
			views.add(ViewFactory.getImageView(mContext, infos.get(i).getUrl()));
		}
		views.add(ViewFactory.getImageView(mContext, infos.get(0).getUrl()));
		cycleViewPager.setCycle(true);
		// imageUrls.length equals infos.size() here, since both are filled from the same result.
		cycleViewPager.setData(views, infos, mAdCycleViewListener,imageUrls.length);
		// A single item has nothing to rotate to, so automatic turning is switched off for it.
		if (imageUrls.length == 1) {
			cycleViewPager.setWheel(false);
			cycleViewPager.setIndicatorLayoutVisable(1);
		} else {
			cycleViewPager.setWheel(true);
			cycleViewPager.setIndicatorLayoutVisable(2);
		}
		cycleViewPager.setTime(5000);
		}
	
	//初始化分组标题
	private void initNum() {
		    textViews = new ArrayList<TextView>();
			// Each title is a quarter of the screen width, so four fit on screen at once; on a
			// 1080 px wide display each one is 270 px.
			int width = ((Activity) mContext).getWindowManager()
					.getDefaultDisplay().getWidth() / 4;
			int height = CommonUtil.dp2px(mContext, 50);
			
			for (int i = 0; i < typeList.size(); i++) {
				TextView textView = new TextView(mContext);
				textView.setText(typeList.get(i).getColumnName());
				textView.setTextSize(17);
				textView.setTextColor(mContext.getResources().getColor(R.color.text_overdue));
				textView.setWidth(width);
				textView.setHeight(height);
				textView.setGravity(Gravity.CENTER);
				// The view id is the column index; onClick and setSelector rely on it to map a tap
				// back to its page.
				textView.setId(i);
				textView.setOnClickListener(this);
				textViews.add(textView);
				linearLayout.addView(textView);
			}
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		// The page listener is removed so that the setCurrentItem call inside setSelector does not
		// start a second strip animation through onPageSelected; setSelector attaches it again.
		vPager.setOnPageChangeListener(null);
		setSelector(v.getId());
		 if (Build.VERSION.SDK_INT >= 11) {
		curPage = v.getId();
		int width = ((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth()/4;
		// This aims the strip so the tapped title sits third from the left: tapping index 5 with
		// 270 px titles gives (5 - 2) * 270 = 810, and indices 0 to 2 clamp to 0.
		scrollNumber = (curPage - 2) * width;
		if (scrollNumber < 0) {
			scrollNumber = 0;
		}
		// Over 300 ms the strip starts one title width off the target and closes the gap: it comes
		// from the right when moving left (page > curPage) and from the left when moving right.
		ValueAnimator anim = ValueAnimator.ofInt(0, width);
		anim.setDuration(300);
		anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int value = (Integer) animation.getAnimatedValue();
				if (page > curPage) {
					horizontalScrollView.scrollTo(scrollNumber + width - value, 0);
					if (value == width) {
						page = curPage;
					}
				} else if (page < curPage) {
					// Moving right to index 0 or 1 leaves the strip where it is.
					if (curPage > 1) {
						horizontalScrollView.scrollTo(scrollNumber - width + value, 0);
					}
					if (value == width) {
					  page = curPage;
					}
				}
			}
		});
		anim.start();
		}

	}
	
	@SuppressLint("ResourceAsColor")
	public void setSelector(int id) {
		for (int i = 0; i < typeList.size(); i++) {
			if (id == i) {
				textViews.get(id).setTextColor(mContext.getResources().getColor(R.color.main_color));
				updateIndexAge = id;
				// fragList holds only FoundPagerFragment instances; the adapter may have swapped a
				// prebuilt one for the instance the manager kept.
				FoundPagerFragment foundItemFragment = (FoundPagerFragment) fragList
						.get(id);
				foundItemFragment.refresh(typeList.get(id).getColumnId());
				vPager.setCurrentItem(i);
				// Attaches again the listener that onClick removed.
				vPager.setOnPageChangeListener(PageChangeListener);
			} else {
				textViews.get(i).setTextColor(mContext.getResources().getColor(R.color.text_overdue));
			}
		}
	}
	
	//分组
	private void getFindingsType() {
		List<FoundType> tList = null;
		// Columns cached in Instance are used first, which skips the network request.
		if (Instance.getInstance().getListFoundType() != null) {
			tList = Instance.getInstance().getListFoundType();
		}
		if (tList != null) {
			typeList = tList;
			
			columnId = typeList.get(0).getColumnId();
			initNum();
			// Keeps every column page alive, so switching titles never destroys a list that has
			// already loaded.
			vPager.setOffscreenPageLimit(typeList.size());
			fragList = new ArrayList<Fragment>();
			for (int i = 0; i < typeList.size(); i++) {
				FoundPagerFragment foundItemFragment = new FoundPagerFragment();
				foundItemFragment.setValue(typeList.get(i).getColumnId());
				fragList.add(foundItemFragment);
			}
			probar.setVisibility(View.GONE);
			LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) vPager.getLayoutParams();
			p.height = ViewGroup.LayoutParams.MATCH_PARENT;
			vPager.setLayoutParams(p);
			vPager.setAdapter(new MyFragmentAdapter(
					getChildFragmentManager()));
			vPager.setCurrentItem(0);
			// Selecting column 0 is posted with a 10 ms delay, so it runs after the current
			// onCreateView call has returned; the network path below calls setSelector directly.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					setSelector(0);
				}
			}, 10);
		} else {
			/**
			 * 判断网络连接状态
			 */
			if (!CommonUtil.hasNetwork(mContext)) {
				if (isAdded()){
				ToastUtils.show(mContext, getString(R.string.network_exception));
				}
				probar.setVisibility(View.GONE);
				LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) vPager.getLayoutParams();
				p.height = ViewGroup.LayoutParams.MATCH_PARENT;
				vPager.setLayoutParams(p);
			} else {
				HttpParams params = new HttpParams();
				HttpClientUtil.getInstance().BaseHttpPost(mContext, RequestUrl
						.getInstance().GET_FINDINGSTYPE, params,
						new FoundTypeParse(), new ICallBack<List<FoundType>>() {

							@Override
							public void onError(ApiException e) {
								probar.setVisibility(View.GONE);
								LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) vPager
										.getLayoutParams();
								p.height = ViewGroup.LayoutParams.MATCH_PARENT;
								vPager.setLayoutParams(p);
							}

							@Override
							public void onSuccess(List<FoundType> tList) {

								// A non-empty response builds the same titles, pages and adapter
								// as the cached path.
								if (tList != null && !tList.isEmpty()) {
									typeList = tList;
									columnId = typeList.get(0).getColumnId();
									initNum();
									vPager.setOffscreenPageLimit(typeList.size());
									fragList = new ArrayList<Fragment>();
									for (int i = 0; i < typeList.size(); i++) {
										FoundPagerFragment foundItemFragment = new FoundPagerFragment();
										foundItemFragment.setValue(typeList.get(i).getColumnId());
										fragList.add(foundItemFragment);
									}
									probar.setVisibility(View.GONE);
									LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) vPager
											.getLayoutParams();
									p.height = ViewGroup.LayoutParams.MATCH_PARENT;
									vPager.setLayoutParams(p);
									vPager.setAdapter(new MyFragmentAdapter(
											getChildFragmentManager()));
									vPager.setCurrentItem(0);
									setSelector(0);
								} else if (tList != null) {
									probar.setVisibility(View.GONE);
								}
							}
						});
			}

		}

	}
	
	/**
	 * Serves the column fragments built ahead of time in fragList; it is only set on the pager
	 * after fragList is filled, so the list is never null here.
	 */
	class MyFragmentAdapter extends FragmentPagerAdapter {

		public MyFragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return super.getPageTitle(position);
		}

		@Override
		public Fragment getItem(int arg0) {
			return fragList.get(arg0);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// A page kept by the manager replaces the one built beforehand.
			Fragment fragment = (Fragment) super.instantiateItem(container, position);
			// Writing the instance back means the refresh call in setSelector reaches the fragment
			// the pager actually shows.
			fragList.set(position, fragment);
			return fragment;
		}

		@Override
		public int getCount() {
			return (fragList.size() > 0) ? fragList.size() : 0;
		}
	}
	
	//选择标题监听器
	ViewPager.OnPageChangeListener PageChangeListener = new ViewPager.OnPageChangeListener() {

		public void onPageScrollStateChanged(int arg0) {
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@SuppressLint("NewApi")
		public void onPageSelected(int page) {

			setSelector(page);
			if (Build.VERSION.SDK_INT >= 11) {
				curPage = page;
				int width = ((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth()/4;
				ValueAnimator anim = ValueAnimator.ofInt(0, width);
				anim.setDuration(300);
				anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						int value = (Integer) animation.getAnimatedValue();
						// The field is named FoundFragment.this.page because the parameter page
						// hides it; here scrollNumber is the strip's resting offset, and it moves
						// by one width only once the animation ends.
						if (FoundFragment.this.page > curPage) {
							horizontalScrollView.scrollTo(scrollNumber - value,0);
							if (value == width) {
								scrollNumber = scrollNumber - width;
								// Swiping left from an offset of 270 with 270 px titles scrolls to
								// 0 and stores 0; a result below zero is clamped.
								if (scrollNumber < 0) {
									scrollNumber = 0;
								}
								FoundFragment.this.page = curPage;
							}
						} else if (FoundFragment.this.page < curPage) {
							// When the new page is index 0 or 1 the strip stays still and
							// scrollNumber is unchanged; from index 2 on it scrolls right and
							// grows by one width, for example from 270 to 540.
							if (curPage > 1) {
								horizontalScrollView.scrollTo(scrollNumber + value,0);
							}
							if (value == width) {
								if (curPage > 1) {
									scrollNumber = scrollNumber + width;
								}
								FoundFragment.this.page = curPage;
							}
						}
					}
				});
				anim.start();
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// Each onPageStart reported to MobclickAgent under the name foundFragment is paired with
		// the onPageEnd in onPause.
		MobclickAgent.onPageStart("foundFragment");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("foundFragment");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}


	
	//网络加载头部图片
	private void getTopImage() {
		/**
		 * 判断网络连接状态
		 */
		if (!CommonUtil.hasNetwork(mContext)) {
			if (isAdded()){
			ToastUtils.show(mContext, getString(R.string.network_exception));
			}
		} else {
			HttpParams params = new HttpParams();
			HttpClientUtil.getInstance().BaseHttpPost(mContext, RequestUrl
					.getInstance().GET_FOUND_TOPIMAGE, params,
					new FoundMessageTopParse(), new ICallBack<List<FoundMessage>>() {

						@Override
						public void onError(ApiException e) {

						}

						@Override
						public void onSuccess(List<FoundMessage> result) {

							if (null != result) {
								{
									try {
										// infos and imageUrls are rebuilt together from the
										// result, so index i in both refers to the same item.
										infos = new ArrayList<ADInfo>();
										imageUrls = new String[result.size()];
										for (int i = 0; i < result.size(); i++) {
											
											imageUrls[i]= result.get(i).getImageurl();
											
										ADInfo info = new ADInfo();
										info.setUrl(imageUrls[i]);
										// The item's link goes into content and its image address
										// into url, which is what the banner click listener reads
										// back.
										info.setContent(result.get(i).getUrl());
										info.setTitle(result.get(i).getTitle());
										info.setDescription(result.get(i).getDescription());
										infos.add(info);
										}
										
										// initialize is skipped for an empty result because it
										// reads the first and the last item.
										if (result.size() > 0) {
											
											initialize();
										}
									} catch (Exception e) {
										// Any exception while building or binding the banner is
										// printed and not passed on.
										e.printStackTrace();
									}
								}
							}
						}
					});

		}
		}
}
