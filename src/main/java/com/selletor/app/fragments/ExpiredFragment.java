/*
 * Shows the expired reservations for the default child stored in ParentInfo, loaded from the
 * expired-list endpoint into a list backed by ReservationAdapter. onCreateView must run first,
 * because initView creates the views and the shared data list that both loaders and the cancel
 * button use. refresh() does the first load and moves the screen out of its loading state. A pull
 * gesture reloads through getDataFromServer_update, which ends the pull indicator by posting
 * message 291 to the handler. The button turns every listed entry into JSON and opens
 * ReservationCancelActivity with it.
 */
package com.selletor.app.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.selletor.app.R;
import com.selletor.app.activity.ReservationCancelActivity;
import com.selletor.app.adapter.ReservationAdapter;
import com.selletor.app.db.ParentInfo;
import com.selletor.app.entity.ReservationToJson;
import com.selletor.app.entity.VaccineData;
import com.selletor.app.entity.VaccineList;
import com.selletor.app.interfaces.ICallBack;
import com.selletor.app.net.HttpClientUtil;
import com.selletor.app.net.RequestUrl;
import com.selletor.app.parse.VaccineListParse;
import com.selletor.app.utils.CommonUtil;
import com.selletor.app.utils.ToastUtils;
import com.selletor.swiperefresh.PullToRefreshBase;
import com.selletor.swiperefresh.PullToRefreshScrollView;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.model.HttpParams;

import java.util.ArrayList;
import java.util.List;

public class ExpiredFragment extends Fragment {

	private View baseView;

	private TextView datatip;
	private ListView mListView;
	private ReservationAdapter adapter;
	/**
	 * The adapter holds this same list object, so both loaders clear and refill it in place rather
	 * than replace it, then notify the adapter; the cancel button also reads it directly.
	 */
	private List<VaccineData> data = new ArrayList<VaccineData>();
	private PullToRefreshScrollView mPullRefreshScrollView;
	private ScrollView mScrollView;
	private RelativeLayout.LayoutParams p;
	private RelativeLayout hideView;
	private ProgressBar probar;
	private Context mContext;
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the fragment, so
	 * onRefreshComplete runs on that thread even when the network callback does not.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only message 291 ends the pull-to-refresh indicator; it is sent after a
			// successful or failed reload in getDataFromServer_update.
			if (msg.what == 291) {
				mPullRefreshScrollView.onRefreshComplete();
			}
			super.handleMessage(msg);
		}
	};

	public static ExpiredFragment newInstance() {
		ExpiredFragment f = new ExpiredFragment();
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// mContext must be set before initView, since the adapter and the dp2px margin call both
		// use it.
		baseView = inflater.inflate(R.layout.fragment_reservation, null);
		mContext = getActivity();
		initView();
		return baseView;
	}

	private Button sure_reservation;

	/**
	 * The content starts hidden with the progress bar showing, and stays that way until a reply
	 * reaches one of getDataFromServer's callbacks.
	 */
	private void initView() {
		hideView = (RelativeLayout) baseView.findViewById(R.id.hideView);
		probar = (ProgressBar) baseView.findViewById(R.id.probar);
		datatip = (TextView) baseView.findViewById(R.id.datatip);
		adapter = new ReservationAdapter(mContext, data, false);
		mListView = (ListView) baseView.findViewById(R.id.mListView);

		mListView.setAdapter(adapter);
		sure_reservation = (Button) baseView.findViewById(R.id.sure_reservation);
		sure_reservation.setText("一键取消预约");
		hideView.setVisibility(View.INVISIBLE);
		probar.setVisibility(View.VISIBLE);
		sure_reservation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The first ParentInfo row is read for each of the three ids, so every entry built
				// below carries the same child, institution and parent ids.
				String institutionId = ParentInfo.findFirst(ParentInfo.class).getDefault_institution_id();
				String childId = ParentInfo.findFirst(ParentInfo.class).getDefault_child_id();
				String pid = ParentInfo.findFirst(ParentInfo.class).getPid();
				List<ReservationToJson> l = new ArrayList<>();
				for (int i = 0; i < data.size(); i++) {
					ReservationToJson r = new ReservationToJson();
					r.setChildId(childId);
					r.setInstitutionid(institutionId);
					r.setParentId(pid);
					r.setRsvdate(data.get(i).getRsvdate());
					r.setVaccineId(data.get(i).getVaccineid());
					r.setStepindex(data.get(i).getStepindex());
					// Both ids are turned into strings by concatenating them with "", so a value
					// of 0 becomes "0".
					r.setTimerangeid(data.get(i).getTimerangeid() + "");
					r.setDisplaceVaccineId(data.get(i).getDisplaceVaccineId() + "");
					r.setReservationId(data.get(i).getReservationid());
					l.add(r);
				}
				// With an empty list this serializes to "[]", although the button is hidden
				// whenever the list is empty.
				String jsonString = JSONObject.toJSONString(l);
				Intent intent = new Intent(mContext, ReservationCancelActivity.class);
				intent.putExtra("dataNum", 2);
				intent.putExtra("Reservation", jsonString);
				startActivity(intent);
			}
		});
		mPullRefreshScrollView = (PullToRefreshScrollView) baseView.findViewById(R.id.pull_refresh_scrollview);
		mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// The pull path skips the network check and never touches the progress bar or
				// hideView; it only replaces the list and ends the indicator.
				getDataFromServer_update();

			}
		});
		mScrollView = mPullRefreshScrollView.getRefreshableView();
		p = (RelativeLayout.LayoutParams) mPullRefreshScrollView.getLayoutParams();
		// Adds a 50dp bottom margin to the scroll view's existing RelativeLayout params, converted
		// to pixels for this device.
		p.setMargins(0, 0, 0, CommonUtil.dp2px(mContext, 50));
		mPullRefreshScrollView.setLayoutParams(p);

	}

	//更新列表数据
	public void refresh() {
		getDataFromServer();
	}

	/**
	 * 从服务器获取已过期列表数据
	 */
	private void getDataFromServer() {
		// When there is no network, a toast is shown only while the fragment is attached, and the
		// progress bar stays visible because neither callback runs.
		if (!CommonUtil.hasNetwork(mContext)) {
			if (isAdded()) {
				ToastUtils.show(mContext, getString(R.string.network_exception));
			}
		} else {
			HttpParams params = new HttpParams();
			String childId = ParentInfo.findFirst(ParentInfo.class).getDefault_child_id();
			params.put("childid", childId);
			HttpClientUtil.getInstance().BaseHttpPost(mContext, RequestUrl.getInstance().GET_RESERVATION_EXPIRED_LIST, params, new VaccineListParse(), new ICallBack<VaccineList>() {
				@Override
				public void onError(ApiException e) {
					// A failed load hides the progress bar and shows the content, which still
					// holds the previous list (empty on first load).
					probar.setVisibility(View.GONE);
					hideView.setVisibility(View.VISIBLE);
				}

				@Override
				public void onSuccess(VaccineList vaccineList) {
					probar.setVisibility(View.GONE);
					hideView.setVisibility(View.VISIBLE);
					if (vaccineList != null) {
						// Only rmid 0 replaces the list; any other code leaves the old entries,
						// although the loading state has already ended above.
						if (vaccineList.getRm().getRmid() == 0) {
							data.clear();
							data.addAll(vaccineList.getDto().getItem());
							adapter.notifyDataSetChanged();
							// The button shows only when there is at least one entry; with zero
							// entries the empty-list tip is shown instead.
							if (data.size() > 0) {
								sure_reservation.setVisibility(View.VISIBLE);
								datatip.setVisibility(View.GONE);
							} else {
								sure_reservation.setVisibility(View.GONE);
								datatip.setText("暂无已过期数据");
								datatip.setVisibility(View.VISIBLE);
							}
						}
					}


				}
			});
		}
	}

	//更新列表中的数据
	private void getDataFromServer_update() {
		HttpParams params = new HttpParams();
		String childId = ParentInfo.findFirst(ParentInfo.class).getDefault_child_id();
		params.put("childid", childId);
		HttpClientUtil.getInstance().BaseHttpPost(mContext, RequestUrl.getInstance().GET_RESERVATION_EXPIRED_LIST, params, new VaccineListParse(), new ICallBack<VaccineList>() {
			@Override
			public void onError(ApiException e) {
				// getString needs an attached fragment, so the toast is skipped when the reply
				// arrives after detach.
				if (isAdded()) {
					ToastUtils.show(mContext, getString(R.string.network_exception));
				}
				if (handler != null) {
					handler.sendEmptyMessage(291);
				}
			}

			@Override
			public void onSuccess(VaccineList vaccineList) {
				if (vaccineList != null) {
					// Of the successful replies, only one with rmid 0 sends 291, so only that
					// reply ends the pull-to-refresh indicator.
					if (vaccineList.getRm().getRmid() == 0) {
						data.clear();
						data.addAll(vaccineList.getDto().getItem());
						adapter.notifyDataSetChanged();
						if (data.size() > 0) {
							sure_reservation.setVisibility(View.VISIBLE);
							datatip.setVisibility(View.GONE);
						} else {
							sure_reservation.setVisibility(View.GONE);
							datatip.setText("暂无已过期数据");
							datatip.setVisibility(View.VISIBLE);
						}
						Message message = new Message();
						message.what = 291;
						// handler is cleared in onDestroy; the reply may arrive later
						if (handler != null) {
							handler.sendMessage(message);
						}
					}
				}
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// After this, the refresh callbacks skip posting 291 because they check the handler for
		// null first.
		handler = null;
	}
}
