/*
 * Shows one discovery column as a list with pull-down refresh and pull-up load-more. The parent
 * sets the column id with setValue and calls refresh when the column is selected. Refresh,
 * pull-down and pull-up all go through getParentMessage, which posts the page number and column
 * id, then replaces or appends rows in list and notifies FoundAdapter. Tapping a row opens the
 * detail activity with text read back from that row's views.
 */
package com.selletor.app.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.selletor.app.R;
import com.selletor.app.activity.found_item_Activity;
import com.selletor.app.adapter.FoundAdapter;
import com.selletor.app.entity.FoundMessage;
import com.selletor.app.interfaces.ICallBack;
import com.selletor.app.net.HttpClientUtil;
import com.selletor.app.net.RequestUrl;
import com.selletor.app.parse.FoundMessageParse;
import com.selletor.app.utils.CommonUtil;
import com.selletor.app.utils.ToastUtils;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.model.HttpParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.com.cctest.view.XListView;

public class FoundPagerFragment  extends Fragment{
	private Context mContext;
	private View baseView;
	private XListView mListView;
	private LinearLayout probar;
	
	private final String TAG = "XListViewActivity";
	private List<FoundMessage> list = new ArrayList<FoundMessage>();
	private FoundAdapter messageAdapter;
	/**
	 * False means the next successful response replaces the rows; it turns true after that clear,
	 * so later pages append, and a pull-down sets it back to false.
	 */
	private boolean isClearList = false;
	/**
	 * True only until the first pull gesture; while it is true, a load hides the list behind the
	 * progress view.
	 */
	private boolean isShowProgress = true;
	private String columnId;    //类型ID
	/**
	 * Page number sent to the server, starting at 1; a load-more raises it first, and it is
	 * lowered again if that load fails, never below 1.
	 */
	private int pageIndex = 1;
	public void setValue(String columnId){
		this.columnId =columnId;
	} 
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		baseView = inflater.inflate(R.layout.fragment_found_item, null);
		initView();
		return baseView;
	}
	private void initView() {
		mListView = (XListView) baseView.findViewById(R.id.xListView); // 加载资源
		probar = (LinearLayout) baseView.findViewById(R.id.probar);
		// 启用加载更多功能
		mListView.setPullLoadEnable(true);
		// 初始化数据
		messageAdapter = new FoundAdapter(mContext,list);

		mListView.setAdapter(messageAdapter);
		// 设置监听事件
		mListView.setXListViewListener(new XListView.IXListViewListener() {
			// 下拉刷新
			public void onRefresh() {
				Log.i(TAG, "刷新最新");
				isClearList = false;
				isShowProgress = false;
				pageIndex = 1;
				getParentMessage(columnId);

			}

			// 上拉加载
			public void onLoadMore() {
				Log.i(TAG, "加载更多");
				pageIndex++;
				isShowProgress = false;
				getParentMessage(columnId);
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(mContext, found_item_Activity.class);
				// Extras are read from the row's own TextViews rather than from list, so they
				// carry whatever the adapter put into that row.
				intent.putExtra("item_url", ((TextView) view.findViewById(R.id.item_url)).getText().toString());
				intent.putExtra("image_url", ((TextView) view.findViewById(R.id.found_message_image_url)).getText().toString());
				intent.putExtra("title", ((TextView) view.findViewById(R.id.found_message_title)).getText().toString());
				intent.putExtra("description", ((TextView) view.findViewById(R.id.found_message_content)).getText().toString());
				startActivity(intent);
			}
		});
		// Resets the header and footer and stamps the refresh time as month-day hour:minute.
		onLoad();
	}
	
	/**
	 * Loads only while the list is empty, so selecting a column that has already loaded keeps its
	 * rows; it uses the passed id, not the field.
	 */
	public void refresh(String columnId) {
		if (list.size() == 0) {
			getParentMessage(columnId);
		}

	}
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(ToastUtils.getDate("MM-dd HH:mm"));
	}
	private void getParentMessage(String columnId) {
		if (!CommonUtil.hasNetwork(mContext)) {
			if (isAdded()){
			ToastUtils.show(mContext, getString(R.string.network_exception));
			}
			// The page number that a load-more raised is handed back, since nothing was fetched.
			if (pageIndex > 1) {
				pageIndex--;
			}
			onLoad();
		} else {
			if (isShowProgress) {
				try {
					probar.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			HttpParams params = new HttpParams();
			// The query is sent as one JSON text in the form field jsonString, with Id and Type
			// always 0.
			Map<Object, Object> map = new HashMap<Object, Object>();
			map.put("Id", 0);
			map.put("Type", 0);
			map.put("pageIndex", pageIndex);
			map.put("DictItemId", columnId);
			params.put("jsonString", JSONArray.toJSONString(map));
			HttpClientUtil.getInstance().BaseHttpPost(mContext, RequestUrl
					.getInstance().GET_FINDINGSNEW, params,
					new FoundMessageParse(), new ICallBack<List<FoundMessage>>() {

						@Override
						public void onError(ApiException e) {
							if (pageIndex > 1) {
								pageIndex--;
							}
							onLoad();
							if (isAdded()) {
								ToastUtils.show(mContext, getString(R.string.network_exception));
							}
							probar.setVisibility(View.GONE);
							mListView.setVisibility(View.VISIBLE);
						}

						@Override
						public void onSuccess(List<FoundMessage> result) {
							// onLoad runs first, so the pull header or footer stops spinning
							// whether or not any rows arrived.
							onLoad();
							probar.setVisibility(View.GONE);
							mListView.setVisibility(View.VISIBLE);

							if (null != result) {

								if (!isClearList) {
									list.clear();
									isClearList = true;
								}
								list.addAll(result);
								messageAdapter.notifyDataSetChanged();
								// An empty page switches the footer hint to the no-data text; a
								// null result changes only the progress views.
								if (result.size() != 0) {
									mListView
											.setMHintText(R.string.xlistview_footer_hint_normal);
								} else {
									mListView
											.setMHintText(R.string.xlistview_footer_hint_normal_nodata);
								}
							}
						}
					});

		}

	}
}
