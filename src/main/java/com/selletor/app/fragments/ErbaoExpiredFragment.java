/*
 * Shows a child's expired exam reservations for one exam type in a list inside a pull-to-refresh
 * scroll view, and lets a row cancel its reservation. The owner calls setValue before the view is
 * created, and onCreateView loads at once only when pageIndex is 2; otherwise a later refresh call
 * does the load. Initial loads and pulls both post to the same list URL with the first stored
 * ParentInfo's default child id and refill the shared data list that the adapter reads. An initial
 * load swaps the progress bar for the content, while a pull ends its refresh animation by sending
 * handler the code 291. Row cancels come from the adapter through cancelReservation.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selletor.app.R;
import com.selletor.app.activity.ErbaoResCancelActivity;
import com.selletor.app.adapter.ErbaoExpiredAdapter;
import com.selletor.app.db.ParentInfo;
import com.selletor.app.entity.ErbaoExamRvsData;
import com.selletor.app.entity.Res;
import com.selletor.app.interfaces.ICallBack;
import com.selletor.app.net.HttpClientUtil;
import com.selletor.app.net.RequestUrl;
import com.selletor.app.parse.ErbaoExamRvsParse;
import com.selletor.app.parse.ResParser;
import com.selletor.app.utils.CommonUtil;
import com.selletor.app.utils.ToastUtils;
import com.selletor.swiperefresh.PullToRefreshBase;
import com.selletor.swiperefresh.PullToRefreshScrollView;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.model.HttpParams;

import java.util.ArrayList;
import java.util.List;

public class ErbaoExpiredFragment extends Fragment implements ErbaoExpiredAdapter.CancelReservationListener {

	private Context mContext;
	private View baseView;				// 整个fragment的基布

	private ListView mListView;
	private ErbaoExpiredAdapter adapter;
	/**
	 * The adapter is built over this same list instance, so callbacks refill it in place and
	 * notify instead of replacing it.
	 */
	private List<ErbaoExamRvsData> data = new ArrayList<ErbaoExamRvsData>();
	private TextView datatip;					// 提示文字

	// 上下拉刷新
	private PullToRefreshScrollView mPullRefreshScrollView;
	private ScrollView mScrollView;

	private LinearLayout probar;						// 进度条布局
	private RelativeLayout hideView;					// 隐藏VIEW的布局

	private Button sure_reservation;
	
	// SELECT INDEX
	private int examType;
	/**
	 * Only the value 2 makes onCreateView load immediately.
	 */
	private int pageIndex = 0;
	
	/**
	 * examType is handed to the adapter and sent as ExamType with each list request, so this must
	 * run before onCreateView.
	 */
	public void setValue(Context context, int id, int pageIndex) {
		this.mContext = context;
		this.examType = id;
		this.pageIndex = pageIndex;
	}
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        baseView = inflater.inflate(R.layout.erbao_fragment_order_reservation, null);
        // Replaces any context given to setValue with the hosting activity.
        mContext = getActivity();
        initView();
        // Other indexes keep the progress bar showing until refresh is called; for example,
        // pageIndex 0 loads nothing here.
        if (pageIndex == 2) {
        	getDataFromServer();
        }
        return baseView;
    }
    
    private void initView() {
    	probar = (LinearLayout) baseView.findViewById(R.id.error_proBar);
		hideView = (RelativeLayout) baseView.findViewById(R.id.hideView);
		datatip = (TextView) baseView.findViewById(R.id.datatip);
		
		adapter = new ErbaoExpiredAdapter(mContext, data, ErbaoExpiredFragment.this,
				examType);
		mListView = (ListView) baseView.findViewById(R.id.listView);
		mListView.setAdapter(adapter);
		// Content stays hidden until the first list request returns, whether it succeeds or fails.
		hideView.setVisibility(View.INVISIBLE);
		probar.setVisibility(View.VISIBLE);
		
		// 上下拉刷新
		mPullRefreshScrollView = (PullToRefreshScrollView) baseView
				.findViewById(R.id.pull_refresh_scrollview);
		mPullRefreshScrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// Pulls use a separate request path whose callbacks also end the refresh
						// indicator.
						getDataFromServer_update();
					}
				});
		mScrollView = mPullRefreshScrollView.getRefreshableView();
    }
    
    public void refresh() {
		getDataFromServer();
	}
    
    // 取消预约
    private void doCancelReservation(String examReservationId) {
		// Without a network only a toast is shown; isAdded guards getString, which needs the
		// fragment attached.
		if (!CommonUtil.hasNetwork(mContext)) {
			if (isAdded())
				ToastUtils.show(mContext, getString(R.string.network_exception));
			return;
		}
		HttpParams params = new HttpParams();
		params.put("ExamReservationId", examReservationId);
		HttpClientUtil.getInstance().BaseHttpPost(mContext,
				RequestUrl.getInstance().GET_CANCELEXAMRESERVATION, params,
				new ResParser(), new ICallBack<Res>() {

					@Override
					public void onError(ApiException e) {
						if (isAdded())
							ToastUtils.show(mContext, getString(R.string.time_out));
					}

					@Override
					public void onSuccess(Res res) {
						// Only a non-null Res with a successful dto opens ErbaoResCancelActivity;
						// any other result shows nothing.
						if (res != null && res.getDto().isSuccess()) {
							ToastUtils.show(mContext, "取消预约成功！");
							Intent intent = new Intent(mContext, ErbaoResCancelActivity.class);
							startActivity(intent);
						}
					}
				});
	}
    
	@Override
	public void cancelReservation(String examReservationId) {
		doCancelReservation(examReservationId);
	}
	
	// 从服务端取数据
	private void getDataFromServer() {

		if (!CommonUtil.hasNetwork(mContext)) {
			if (isAdded())
				ToastUtils.show(mContext, getString(R.string.network_exception));
			return;
		}

		HttpParams params = new HttpParams();
		// Uses the default child id of the first stored ParentInfo record.
		String childId = ParentInfo.findFirst(ParentInfo.class).getDefault_child_id();
		params.put("ChildId", childId);
		params.put("ExamType", "" + examType);
		
		HttpClientUtil.getInstance().BaseHttpPost(mContext,
				RequestUrl.getInstance().GET_EXAMRVSEXPIREDLIST, params,
				new ErbaoExamRvsParse(), new ICallBack<List<ErbaoExamRvsData>>() {

					@Override
					public void onError(ApiException e) {
						probar.setVisibility(View.GONE);
						hideView.setVisibility(View.VISIBLE);
					}

					@Override
					public void onSuccess(List<ErbaoExamRvsData> erData) {
						probar.setVisibility(View.GONE);
						hideView.setVisibility(View.VISIBLE);
						
						// A null list keeps the old rows. Otherwise the rows are replaced: zero
						// items shows the empty tip, and three items, for example, hides it.
						if (erData != null) {
							data.clear();
							data.addAll(erData);
							adapter.notifyDataSetChanged();
							
							if (data.size() == 0) {
								datatip.setText("暂无已过期数据");
								datatip.setVisibility(View.VISIBLE);
							}
							else
								datatip.setVisibility(View.GONE);
						}
					}
		});
	}
	
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// 291 is the code the pull callbacks send to end the refresh indicator; other codes
			// are ignored.
			if (msg.what == 291) {
				mPullRefreshScrollView.onRefreshComplete();
			}
			super.handleMessage(msg);
		};
	};

	// 上下拉刷新
	private void getDataFromServer_update() {
		if (!CommonUtil.hasNetwork(mContext)) {
			if (isAdded())
				ToastUtils.show(mContext, getString(R.string.network_exception));
			return;
		}
		HttpParams params = new HttpParams();
		// Sends the same child id and exam type as the initial load, but only this path toasts on
		// errors and ends the pull.
		String childId = ParentInfo.findFirst(ParentInfo.class).getDefault_child_id();
		params.put("childid", childId);
		params.put("ExamType", "" + examType);

		HttpClientUtil.getInstance().BaseHttpPost(mContext,
				RequestUrl.getInstance().GET_EXAMRVSEXPIREDLIST, params,
				new ErbaoExamRvsParse(), new ICallBack<List<ErbaoExamRvsData>>() {

					@Override
					public void onError(ApiException e) {
						if (isAdded())
							ToastUtils.show(mContext,
									getString(R.string.time_out));
						// Errors still end the indicator, so the pull view stops spinning.
						handler.sendEmptyMessage(291);
					}

					@Override
					public void onSuccess(List<ErbaoExamRvsData> erData) {
						if (erData != null) {
							data.clear();
							data.addAll(erData);
							adapter.notifyDataSetChanged();
							
							if (data.size() == 0) {
								datatip.setText("暂无已过期数据");
								datatip.setVisibility(View.VISIBLE);
							}
							else
								datatip.setVisibility(View.GONE);
							
							// The completion is posted after the list and tip have been updated.
							Message message = new Message();
							message.what = 291;
							handler.sendMessage(message);
						}
					}
		});
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
