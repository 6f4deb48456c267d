/*
 * Loads the system message list from the server into a vertical RecyclerView. Unlike the first
 * tab, onCreateView only builds the view; data arrives when refresh or getPushMessage is called,
 * and both run the same fetch. The fetch posts GET_SYSTEM_MESSAGE and, on success, replaces the
 * contents of the list shared with the adapter. isLoaded, set by the parent pager, decides whether
 * a spinner covers the list during a request.
 */
package com.selletor.app.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.selletor.app.R;
import com.selletor.app.adapter.SystemMessageAdapter;
import com.selletor.app.entity.Res;
import com.selletor.app.entity.SystemMessage;
import com.selletor.app.interfaces.ICallBack;
import com.selletor.app.net.HttpClientUtil;
import com.selletor.app.net.RequestUrl;
import com.selletor.app.parse.ResParser;
import com.selletor.app.parse.SystemMessageParse;
import com.selletor.app.utils.CommonUtil;
import com.selletor.app.utils.ToastUtils;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.model.HttpParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统消息
 *
 */
public class MessageSecondTabFragment extends Fragment {
	private View baseView;
	private Context mContext;
	private RecyclerView mListView;
	private SystemMessageAdapter messageAdapter;
	/**
	 * Handed to the adapter once in initView; later loads clear and refill it in place so the
	 * adapter's reference stays valid.
	 */
	private List<SystemMessage> list = new ArrayList<SystemMessage>();
	private ProgressBar probar;
	private boolean isLoaded = false;

	public boolean isLoaded() {
		return isLoaded;
	}

	public void setLoaded(boolean isLoaded) {
		this.isLoaded = isLoaded;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Stored here because initView uses it for the layout manager, and onAttach runs before
		// onCreateView.
		mContext = activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		baseView = inflater.inflate(R.layout.fragment_message_second_tab, null);
		initView();
		// No fetch here: the list stays empty until refresh or getPushMessage is called.
		return baseView;
	}
	
	private void initView(){
		probar = (ProgressBar) baseView.findViewById(R.id.progressBar);
		mListView = (RecyclerView) baseView.findViewById(R.id.list);
		messageAdapter = new SystemMessageAdapter(R.layout.fragment_system_message_item, list);
		LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		mListView.setLayoutManager(layoutManager);
		mListView.setAdapter(messageAdapter);
	}
	
	 /**
	  * Both entry points run the same fetch, and any exception is printed and dropped.
	  */
	 public void refresh() { // 页面刷新
		 try {
			 getSystemMessage();
		 } catch (Exception e) {
			 e.printStackTrace();
		 }
	 }
	 
	 public void getPushMessage(){ // 接收到推送消息刷新
		 try {
			 getSystemMessage();
		 } catch (Exception e) {
			 e.printStackTrace();
		 }
	 }
		
	/**
	 * 获取系统消息
	 */
	private void getSystemMessage() throws Exception {
		if (!CommonUtil.hasNetwork(mContext)) {
			if (isAdded()) {
				ToastUtils.show(mContext, getString(R.string.network_exception));
			}
		} else {
			// When false, the request runs with the list still visible and no progress bar.
			if(isLoaded){
				probar.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.GONE);
			}
			HttpParams params = new HttpParams();
			HttpClientUtil.getInstance().BaseHttpPost(mContext, RequestUrl.getInstance().GET_SYSTEM_MESSAGE, params, new SystemMessageParse(), new ICallBack<List<SystemMessage>>() {

				@Override
				public void onError(ApiException e) {
					// Failure keeps the previous messages and restores the list's visibility.
					probar.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
				}

				@Override
				public void onSuccess(List<SystemMessage> result) {
					probar.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
					// A null result leaves the list as it was; an empty list clears it.
					if (result != null) {
						list.clear();
						list.addAll(result);
						messageAdapter.notifyDataSetChanged();
					}
				}
			});
		}
	}

	/**
	 * 删除指定消息
	 */
	private void removeMessage(String msgId) {
		if (!CommonUtil.hasNetwork(mContext)) {
			if (isAdded()) {
				ToastUtils.show(mContext, getString(R.string.network_exception));
			}
		} else {
			HttpParams params = new HttpParams();
			params.put("msgid", msgId);
			HttpClientUtil.getInstance().BaseHttpPost(mContext, RequestUrl.getInstance().REMOVE_PARENT_MESSAGE, params, new ResParser(), new ICallBack<Res>() {

				@Override
				public void onError(ApiException e) {

				}

				@Override
				public void onSuccess(Res res) {
					// Success shows a toast and reloads every message from the server instead of
					// removing the row locally.
					if (res != null && res.getDto().isSuccess()) {
						ToastUtils.show(mContext, "删除成功！");
						try {
							getSystemMessage();
						} catch (Exception e) {
							e.printStackTrace();
						}
					} 
				}
			});
		}
	}
}
