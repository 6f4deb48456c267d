/*
 * Shows a two-tab reservation screen for the default child, where the first tab lists open
 * reservations and the second lists ones already made. On creation it fetches both lists one after
 * the other, and the item counts pick the starting tab. When only made reservations exist and the
 * response carries queue data, it also opens a success screen with that queue info. A header
 * button posts a report, then disables itself and stores the date, which initView compares with
 * today on later visits. A one-time guide overlay is added once layout is done and takes over the
 * back key until it is dismissed, and a broadcast can refresh the second tab.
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
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.selletor.app.R;
import com.selletor.app.db.LocalData;
import com.selletor.app.db.ParentInfo;
import com.selletor.app.entity.VaccineData;
import com.selletor.app.entity.VaccineList;
import com.selletor.app.fragments.MyJobDetailsAssertFragment;
import com.selletor.app.fragments.ReservationFragment;
import com.selletor.app.fragments.ReservedFragment;
import com.selletor.app.interfaces.ICallBack;
import com.selletor.app.net.HttpClientUtil;
import com.selletor.app.net.RequestUrl;
import com.selletor.app.parse.VaccineListParse;
import com.selletor.app.parse.newStringParse;
import com.selletor.app.utils.CommonUtil;
import com.selletor.app.utils.ToastUtils;
import com.selletor.app.widget.PagerSlidingTabStrip;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.model.HttpParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接种预约主界面
 */
public class VaccinationReservationActivity extends BaseActivity implements View.OnClickListener {
	private Context mContext;
	private PagerSlidingTabStrip pagerSlidingTab;
	private ViewPager vPager;
	private View rootView;
	private List<Fragment> list;
	private ReservationFragment reservation;
	private ReservedFragment reserved;
	private TextView rightbar;
	/**
	 * Item counts from the two list requests. Each stays 0 when its response is empty, fails or
	 * has a nonzero rmid, and together they choose the opening tab.
	 */
	private int ReservationSum = 0;
	private int ReservedSum = 0;
	private MyJobDetailsAssertFragment detailsAssertFragment;
	/**
	 * True while the guide fragment is attached; the key handlers use it to decide whether back
	 * closes the guide or the whole screen.
	 */
	private boolean showAssert=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vaccine_reservation);
		mContext = this;
		initView();
		
		// Polls until the root view has been laid out. The first check runs after 500 ms, and
		// while the width is still 0 the runnable reposts itself every 100 ms, so the guide is
		// only built against a measured root view.
		final Handler mHandler=new Handler();
		mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
              if(rootView.getWidth()>0){
            	  // Guide flag "1" means the guide has not been shown; after adding it the stored
            	  // flag becomes "2", so later visits skip it.
            	  String guide=CommonUtil.isOnNull(LocalData.findFirst(LocalData.class).getGuide(),1);
          		  if(guide.equals("1")){
           			 try {
           				detailsAssertFragment=new MyJobDetailsAssertFragment(mContext,rootView,viewinterface);
           				getSupportFragmentManager().beginTransaction().add(R.id.root,detailsAssertFragment).commit();
           				showAssert=true;
           				// The update targets the id of the first LocalData row, the same row the
           				// flag was read from.
           				long id=LocalData.findFirst(LocalData.class).getId();
           				LocalData local=new LocalData();
           				local.setGuide("2");
           				local.update(id);
           				
          			} catch (Exception e) {
          				e.printStackTrace();
          			}
           		   }
            	 }else{
            		 mHandler.postDelayed(this, 100);
            	 }
              }
         }, 500);
	}
	private void initView() {
		// Kicks off the chained list requests, whose results later decide which tab is selected.
		getDataFromServer_Reservation();
		if (Build.VERSION.SDK_INT >= 19) {
			LinearLayout top = (LinearLayout) findViewById(R.id.top1);
			top.setVisibility(View.VISIBLE);
		}
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("预约中心");
		LinearLayout backLayout = (LinearLayout) findViewById(R.id.back);
		backLayout.setVisibility(View.VISIBLE);
		
		rootView=findViewById(R.id.root);
		rightbar = (TextView) findViewById(R.id.rightbar);
		rightbar.setText("我要上报");
		rightbar.setVisibility(View.VISIBLE);
		rightbar.setOnClickListener(this);
		
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd");  
		Date curDate = new Date(System.currentTimeMillis());//获取当前时间     
		String date1 = formatter.format(curDate);  
		// No stored click date means the report button was never used, so it stays enabled.
		// Otherwise TimeCompare between the stored date and today, both formatted yyyy/MM/dd,
		// decides: a false result disables and greys the button.
		if(LocalData.findFirst(LocalData.class).getBtnClickDate()==null){
			rightbar.setEnabled(true);
		}else if(!CommonUtil.TimeCompare(LocalData.findFirst(LocalData.class).getBtnClickDate(),date1)){
			rightbar.setEnabled(false);
			rightbar.setTextColor(getResources().getColor(R.color.health_color));
		}
		vPager = (ViewPager) findViewById(R.id.vPager);
		// A limit of 2 keeps both tab fragments alive, so refresh() can be called on either one at
		// any time.
		vPager.setOffscreenPageLimit(2);
		list = new ArrayList<Fragment>();
		reservation = ReservationFragment.newInstance();
		list.add(reservation);
		reserved = ReservedFragment.newInstance();
		list.add(reserved);
		vPager.setAdapter(new MyFragmentAdapter(getSupportFragmentManager()));
		vPager.setCurrentItem(0);
		pagerSlidingTab = (PagerSlidingTabStrip) findViewById(R.id.pagerSlidingTab);
		pagerSlidingTab.setTextColor(getResources().getColor(R.color.tab_text_color));
		pagerSlidingTab.setCurrentTabTextColor(getResources().getColor(R.color.main_color));
		pagerSlidingTab.setTextSize(CommonUtil.convertDpToPx(mContext, 16));
		pagerSlidingTab.setViewPager(vPager);
		pagerSlidingTab.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				// Each tab reloads its own list whenever it becomes the selected page.
				if (arg0 == 0) {

					reservation.refresh();
				} else if (arg0 == 1) {
					reserved.refresh();
				}
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		
		
		// Other screens can ask for the reserved list to refresh by broadcasting this action; the
		// receiver is unregistered in onDestroy.
		IntentFilter filter = new IntentFilter();
		filter.addAction("ReservedFragment");
		registerReceiver(reservedRefreshReceiver, filter);
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rightbar:
				ReportedData();
			break;
			default:
		}
	}
	/**
	 * Posts the default child's id to the report endpoint; errors are ignored and the button keeps
	 * its current state.
	 */
	private void  ReportedData(){
		HttpParams params=new HttpParams();
		params.put("Childid",ParentInfo.findFirst(ParentInfo.class).getDefault_child_id());
		
		HttpClientUtil.getInstance().BaseHttpPost(mContext, RequestUrl.getInstance().REPORTEDDATA,params, new newStringParse(), new ICallBack<String>() {
			
			@Override
			public void onError(ApiException apiException) {
				
			}
			
			@Override
			public void onSuccess(String responseInfo) {
				try {
						// The reply is read as a "dto" object with a boolean "success". A missing
						// key throws JSONException, which is only logged, so nothing changes on
						// screen.
						JSONObject dto=(JSONObject) new JSONObject(responseInfo).get("dto");
						boolean success=dto.getBoolean("success");
						if(success){
							ToastUtils.show(mContext, "提交成功");
							rightbar.setEnabled(false);
							rightbar.setTextColor(getResources().getColor(R.color.health_color));
							
							// Stores today in the same yyyy/MM/dd form that initView compares
							// against on the next visit.
							SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd");  
							Date curDate = new Date(System.currentTimeMillis());//获取当前时间     
							String str = formatter.format(curDate);  
							LocalData ld=LocalData.findFirst(LocalData.class);//点击了我要上报更新时间
							ld.setBtnClickDate(str);
							ld.update(ld.getId());
							
						}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		
	}
	/**
	 * Titles are indexed by the same position as list, so both must hold two entries in the same
	 * order.
	 */
	class MyFragmentAdapter extends FragmentPagerAdapter {
		private final String[] TITLES = { "可预约", "已预约" };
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
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// While the guide is shown, releasing back only removes the guide and consumes the event.
		if (showAssert == true && keyCode == KeyEvent.KEYCODE_BACK) {
			hideTheAssert();
			return true;
		}else {
			return super.onKeyUp(keyCode, event);
		}
	}
	
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// With no guide, pressing back finishes the screen at once. With the guide shown, the
			// press goes to default handling and the release is caught in onKeyUp.
			if (showAssert == false && keyCode == KeyEvent.KEYCODE_BACK) {
				VaccinationReservationActivity.this.finish();
				return true;
			}else {
				return super.onKeyDown(keyCode, event);
			}
		}
	
	
  /**
   * 操作说明点击事件
   */
  private MyJobDetailsAssertFragment.viewinterFaceClick viewinterface =new MyJobDetailsAssertFragment.viewinterFaceClick() {
		@Override
		public void onclick(View v) {
			// Any click the guide reports dismisses it, the same as the back key.
			hideTheAssert();
		}
	};
	
	/**
	*移除按钮说明界面
	*/
	public void hideTheAssert() {
		((FragmentActivity) mContext).getSupportFragmentManager().beginTransaction().remove(detailsAssertFragment).commit();
		// Cleared after the remove so the next back press finishes the screen again.
		this.showAssert=false;
	}
	
	/**
	 * 可预约列表
	 */
	private void getDataFromServer_Reservation() {
		// Without a network only a toast is shown and the second request is never made, so both
		// counts stay 0.
		if (CommonUtil.hasNetwork(mContext)) {
			HttpParams params = new HttpParams();
			String childId = ParentInfo.findFirst(ParentInfo.class).getDefault_child_id();
			params.put("childid", childId);
			HttpClientUtil.getInstance().BaseHttpPost(mContext, RequestUrl.getInstance().GET_RESERVATION_LIST, params, new VaccineListParse(), new ICallBack<VaccineList>() {

				@Override
				public void onError(ApiException apiException) {
					// A failed first request still moves on to the second, leaving ReservationSum
					// at 0.
					getDataFromServer_Reserved();
				}

				@Override
				public void onSuccess(VaccineList vaccineList) {
					// Only an rmid of 0 is treated as a usable reply.
					if (vaccineList != null && vaccineList.getRm().getRmid() == 0) {
						if (vaccineList.getDto().getItem().size() > 0) {
							ReservationSum = vaccineList.getDto().getItem().size();
						}
					}
					getDataFromServer_Reserved();
				}
			});
		} else {
			ToastUtils.show(mContext, getString(R.string.network_exception));
		}
	}

	/**
	 * 已预约列表
	 */
	private void getDataFromServer_Reserved() {
		if (CommonUtil.hasNetwork(mContext)) {
			HttpParams params = new HttpParams();
			String childId = ParentInfo.findFirst(ParentInfo.class).getDefault_child_id();
			params.put("childid", childId);
			HttpClientUtil.getInstance().BaseHttpPost(mContext, RequestUrl.getInstance().GET_RESERVATION_RESERVED_LIST, params, new VaccineListParse(), new ICallBack<VaccineList>() {

				@Override
				public void onError(ApiException apiException) {
				}

				@Override
				public void onSuccess(VaccineList vaccineList) {
					if (vaccineList != null && vaccineList.getRm().getRmid() == 0) {
						if (vaccineList.getDto().getItem().size() > 0) {
							ReservedSum = vaccineList.getDto().getItem().size();
						}
						// ReservationSum is set by the other list request, which completes before
						// this request is sent.
						if (ReservationSum > 0 && ReservedSum > 0) {
							// Both lists have items, so the open-reservations tab stays selected.
							vPager.setCurrentItem(0);
						} else if (ReservationSum == 0 && ReservedSum > 0) {
							// Example: ReservationSum 0 and ReservedSum 2 land here and switch to
							// the made tab. With no reserved items neither branch runs, and the
							// pager stays on tab 0.
							vPager.setCurrentItem(1);
							if (vaccineList.getDto().getReservationQueue()!=null) {
								// Sequence and queue numbers come from the response's reservation
								// queue, while the date, weekday, AM/PM and time text come from
								// the first reserved item.
								VaccineData vd = vaccineList.getDto().getItem().get(0);
								Intent intent = new Intent(mContext, ReservationSuccessTwoActivity.class);
								intent.putExtra("SeqNo", vaccineList.getDto().getReservationQueue().getSeqNo());
								intent.putExtra("QueueNum", vaccineList.getDto().getReservationQueue().getQueueNum());
								intent.putExtra("RsvDate", vd.getRsvdate());
								intent.putExtra("WeekDay", vd.getWeekday());
								intent.putExtra("AmPm", vd.getAmpm());
								intent.putExtra("TimeStr", vd.getTimestr());
								startActivity(intent);
							}
						}
					}
				}
			});
		} else {
			ToastUtils.show(mContext, getString(R.string.network_exception));
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// Umeng session timing and page tracking under the page name ReservtionActivity; onPause
		// ends both.
		MobclickAgent.onResume(VaccinationReservationActivity.this);// 统计时长
		MobclickAgent.onPageStart("ReservtionActivity");
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(VaccinationReservationActivity.this);// 统计时长
		MobclickAgent.onPageEnd("ReservtionActivity");
	}
	
	//监听广播的接收器
	BroadcastReceiver reservedRefreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			// Only broadcasts whose int extra type equals 1 trigger a refresh; a missing extra
			// reads as -1 and is ignored.
			if (arg1.getAction().equals("ReservedFragment") && arg1.getIntExtra("type", -1) == 1) {

				reserved.refresh();//刷新已预约列表
			}
		}

	};
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration made in initView.
		unregisterReceiver(reservedRefreshReceiver);
	}
}
