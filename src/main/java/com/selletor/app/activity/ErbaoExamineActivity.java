/*
 * Runs the child-checkup booking screen: a three-tab pager of bookable, booked and expired entries
 * for one of four checkup kinds, read from the "ExamType" extra. onCreate reads the extras, builds
 * the tabs through initView, then polls until the root view has a width so a one-time guide
 * overlay can be laid over it. The showAssert flag, set when the overlay is added and cleared by
 * hideTheAssert, decides whether the back key leaves the screen or only closes the overlay. A scan
 * result returned to onActivityResult can trigger a finish-exam request. On success, that request
 * sends the user back to MainActivity with the cached exam data.
 */
package com.selletor.app.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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
import android.widget.Toast;

import com.selletor.app.R;
import com.selletor.app.db.LocalData;
import com.selletor.app.db.ParentInfo;
import com.selletor.app.entity.ErbaoExamMain;
import com.selletor.app.entity.ErbaoFinishExam;
import com.selletor.app.fragments.ErbaoExpiredFragment;
import com.selletor.app.fragments.ErbaoReservationFragment;
import com.selletor.app.fragments.ErbaoReservedFragment;
import com.selletor.app.fragments.MyJobDetailsAssertFragment;
import com.selletor.app.interfaces.ICallBack;
import com.selletor.app.net.HttpClientUtil;
import com.selletor.app.net.RequestUrl;
import com.selletor.app.parse.ErbaoFinishExParser;
import com.selletor.app.utils.CommonUtil;
import com.selletor.app.utils.Instance;
import com.selletor.app.utils.ToastUtils;
import com.selletor.app.widget.PagerSlidingTabStrip;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.model.HttpParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ErbaoExamineActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Static, and set to this activity in onCreate; hideTheAssert casts it back to
	 * FragmentActivity.
	 */
	private static Context mContext;
	private ViewPager vPager;
	private int examType;
	private PagerSlidingTabStrip pagerSlidingTab;
	private ErbaoReservationFragment reservation;
	private ErbaoReservedFragment reserved;
	private ErbaoExpiredFragment expired;
	private List<Fragment> list;
	private ErbaoExamMain examMainlist;
	private View rootView;
	private MyJobDetailsAssertFragment detailsAssertFragment;
	/**
	 * True only while the guide overlay fragment is attached; onKeyDown and onKeyUp branch on it.
	 */
	private boolean showAssert = false;
	private String examItemId;
	private String scanType;
	private String examItemLicense;
	private ProgressDialog progressDialog;

	/**
	 * Handed to the overlay fragment so that a click inside it removes the overlay again.
	 */
	private MyJobDetailsAssertFragment.viewinterFaceClick viewinterface = new MyJobDetailsAssertFragment.viewinterFaceClick() {
		@Override
		public void onclick(View v) {
			hideTheAssert();
		}
	};

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Later getIntent calls return the new intent, but the extras that onCreate already read
		// are not read again here.
		setIntent(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.erbao_activity_examination_order);

		mContext = this;
		// The field's initial 0 is the default, and initView looks up the pager only for the
		// values 1 to 4.
		examType = getIntent().getIntExtra("ExamType", examType);
		examItemId = this.getIntent().getStringExtra("examItemId");

		initView();
		Handler mHandler = new Handler();
		// Wait until the root view is laid out before showing the guide overlay
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// First runs 500 ms after onCreate, then every 100 ms until the root view has a
				// width.
				if (rootView.getWidth() > 0) {
					String guide = LocalData.findFirst(LocalData.class)
							.getGuide();
					// Reads the guide flag from the first LocalData row, and the overlay appears
					// only when that flag is "1".
					if (guide.equals("1")) {
						try {
							detailsAssertFragment = new MyJobDetailsAssertFragment(
									mContext, rootView, viewinterface);

							getSupportFragmentManager()
									.beginTransaction()
									.add(R.id.root, detailsAssertFragment)
									.commit();
							showAssert = true;
							// Writing "2" back to that same row by id stops the overlay from
							// appearing on any later visit.
							long id = LocalData.findFirst(LocalData.class)
									.getId();
							LocalData localData = new LocalData();
							localData.setGuide("2");
							localData.update(id);

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else {
					mHandler.postDelayed(this, 100);
				}
			}
		}, 500);
	}

	private void initView() {
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			LinearLayout top1 = (LinearLayout) findViewById(R.id.top1);
			top1.setVisibility(View.VISIBLE);
		}

		TextView title = (TextView) findViewById(R.id.title);

		LinearLayout back = (LinearLayout) findViewById(R.id.returnLayout);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);

		// Each case sets only the title, and all four use the same pager with all three tabs kept
		// alive. Any other examType leaves vPager null, so examType must be 1 to 4.
		switch (examType) {
		case 1:
			title.setText("预约计划免疫体检");
			vPager = (ViewPager) findViewById(R.id.main_viewPager);
			vPager.setOffscreenPageLimit(3);
			break;
		case 2:
			title.setText("预约入托/学体检");
			vPager = (ViewPager) findViewById(R.id.main_viewPager);
			vPager.setOffscreenPageLimit(3);
			break;
		case 3:
			title.setText("预约早期综合体检");
			vPager = (ViewPager) findViewById(R.id.main_viewPager);
			vPager.setOffscreenPageLimit(3);
			break;
		case 4:
			title.setText("预约接种卡介苗");
			vPager = (ViewPager) findViewById(R.id.main_viewPager);
			vPager.setOffscreenPageLimit(3);
			break;
		}

		rootView = findViewById(R.id.root);

		// Parsed with Integer.parseInt, so a non-numeric extra throws NumberFormatException. The
		// same index goes to two fragments and picks the starting tab.
		int pageIndex = Integer.parseInt(CommonUtil.isOnNull(
				getIntent().getStringExtra("pageIndex"), 2));

		// The order of this list (bookable, booked, expired) must match TITLES in the adapter and
		// the positions checked in onPageSelected.
		list = new ArrayList<Fragment>();
		reservation = new ErbaoReservationFragment();
		reservation.setValue(mContext, examType);
		list.add(reservation);

		reserved = new ErbaoReservedFragment();
		reserved.setValue(mContext, examType, pageIndex);
		list.add(reserved);

		expired = new ErbaoExpiredFragment();
		expired.setValue(mContext, examType, pageIndex);
		list.add(expired);

		vPager.setAdapter(new MyFragmentAdapter(getSupportFragmentManager()));
		// Either branch selects item pageIndex, because item 0 is chosen exactly when pageIndex is
		// 0.
		if (pageIndex != 0) {
			vPager.setCurrentItem(pageIndex);
		} else {
			vPager.setCurrentItem(0);
		}

		pagerSlidingTab = (PagerSlidingTabStrip) findViewById(R.id.pagerSlidingTab);

		pagerSlidingTab.setTextColor(getResources().getColor(
				R.color.tab_text_color));
		pagerSlidingTab.setCurrentTabTextColor(this.getResources().getColor(
				R.color.main_color));
		pagerSlidingTab.setTextSize(CommonUtil.convertDpToPx(mContext, 16));
		pagerSlidingTab.setViewPager(vPager);

		pagerSlidingTab.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Each time a tab is selected, its fragment reloads; for example, swiping to
				// position 1 refreshes the booked list.
				if (position == 0) {
					reservation.refresh();
				} else if (position == 1) {
					reserved.refresh();
				} else if (position == 2) {
					expired.refresh();
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.returnLayout:
			// Goes back to MainActivity with the message "erbao" and the exam data cached in
			// Instance. CLEAR_TOP and finish keep this screen out of the back stack.
			Intent intent = new Intent(mContext, MainActivity.class);
			Bundle bundle=new Bundle();
			bundle.putSerializable("getErbaoExamMain",Instance.getInstance().getExamMain());
			intent.putExtra("message", "erbao");
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtras(bundle);
			startActivity(intent);
			this.finish();
			break;
		}
	}

	class MyFragmentAdapter extends FragmentPagerAdapter {
		/**
		 * Indexed by position, so it must stay the same length as list.
		 */
		private final String[] TITLES = { "可预约", "已预约", "过期预约" };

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
			// Both branches return list.size(), which is 3 once initView has run.
			return list.size() > 0 ? list.size() : 0;
		}
	}

	@Override
	public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
		// Back on key down leaves the same way the return button does, unless the guide overlay
		// shows: then the key up only hides the overlay.
		if (paramInt == KeyEvent.KEYCODE_BACK && !showAssert) {
			Intent intent = new Intent(mContext, MainActivity.class);
			Bundle bundle=new Bundle();
			bundle.putSerializable("getErbaoExamMain",Instance.getInstance().getExamMain());
			intent.putExtra("message", "erbao");
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtras(bundle);
			startActivity(intent);
			this.finish();
		}
		return super.onKeyDown(paramInt, paramKeyEvent);
	}

	@Override
	public boolean onKeyUp(int paramInt, KeyEvent paramKeyEvent) {
		// The overlay consumes the back key-up and closes. Without the overlay, the key-down
		// handler has already navigated away.
		if (showAssert) {
			switch (paramInt) {
			case KeyEvent.KEYCODE_BACK:
				hideTheAssert();
				return true;
			}
		}
		return super.onKeyUp(paramInt, paramKeyEvent);
	}

	public void hideTheAssert() {
		// Remove the guide overlay fragment
		((FragmentActivity) mContext).getSupportFragmentManager()
				.beginTransaction().remove(detailsAssertFragment).commit();
		showAssert = false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the request and result codes 1005 are handled. The result extra must be JSON
		// carrying ScanType and ExamItemLicense, and examItemId is replaced by the returned one.
		if (requestCode == 1005) {
			if (resultCode == 1005) {
				String result = data.getStringExtra("result");
				examItemId = data.getStringExtra("examItemId");
				JSONObject json = null;
				try {
					json = new JSONObject(result);
					scanType = json.getString("ScanType");
					examItemLicense = json.getString("ExamItemLicense");
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// Both values must match exactly and are case-sensitive, so a license of "true"
				// gets the error toast.
				if ("FinishExam".equals(scanType)
						&& "True".equals(examItemLicense)) {
					GetFinishExam();
				} else {
					Toast.makeText(mContext, "扫描错误", Toast.LENGTH_SHORT).show();
				}

			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void GetFinishExam() {
		if (!CommonUtil.hasNetwork(mContext)) {
			ToastUtils.show(mContext, getString(R.string.network_exception));
		} else {
			progressDialog = new ProgressDialog(mContext);
			progressDialog.setMessage("请稍后...");
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();

			HttpParams params = new HttpParams();
			// Posts the default child id from the first ParentInfo row together with the scanned
			// examItemId.
			String childId = ParentInfo.findFirst(ParentInfo.class)
					.getDefault_child_id();
			params.put("childid", childId);
			params.put("examItemId", examItemId);
			HttpClientUtil.getInstance().BaseHttpPost(mContext,
					RequestUrl.getInstance().GET_FINISHEXAM, params,
					new ErbaoFinishExParser(), new ICallBack<ErbaoFinishExam>() {

						@Override
						public void onError(ApiException e) {
							// The time-out toast appears only when a dialog exists, and it is tied
							// to dismissing that dialog.
							if (progressDialog != null) {
								progressDialog.dismiss();
								ToastUtils.show(mContext,
										getString(R.string.time_out));
							}
						}

						@Override
						public void onSuccess(ErbaoFinishExam res) {
							if (progressDialog != null) {
								progressDialog.dismiss();
							}
							// The activity navigates only when rmid is 0 and the dto reports
							// success. Any other response just closes the dialog, and the user
							// stays here.
							if (res != null) {
								if (res.getRm().getRmid() == 0) {
									if (res.getDto().isSuccess()) {
										ToastUtils.show(mContext, res.getDto()
												.getResult() + "!");
										Intent intent = new Intent(mContext,
												MainActivity.class);
										Bundle bundle=new Bundle();
										bundle.putSerializable("getErbaoExamMain",Instance.getInstance().getExamMain());
										intent.putExtras(bundle);
										intent.putExtra("message", "erbao");
										intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										startActivity(intent);
									}
								}
							}
						}
					});
		}
	}
}
