/*
 * Loads the parent message list from the server into a swipe-to-delete list and deletes single
 * messages on request. onAttach stores the context, and onCreateView builds the list and at once
 * calls refresh, which checks the network and posts GET_PARENT_MESSAGE. The callback replaces the
 * contents of the shared list, redraws the adapter and resets the launcher badge and a stored
 * counter to zero. Swiping a row and tapping its only menu item posts REMOVE_PARENT_MESSAGE and,
 * on success, fetches the whole list again. The isLoaded flag, set by the parent pager, decides
 * whether a spinner replaces the list while a request runs.
 */
package com.selletor.app.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.selletor.app.R;
import com.selletor.app.adapter.ParentMessageAdapter;
import com.selletor.app.db.LocalData;
import com.selletor.app.entity.ParentMessage;
import com.selletor.app.entity.Res;
import com.selletor.app.interfaces.ICallBack;
import com.selletor.app.net.HttpClientUtil;
import com.selletor.app.net.RequestUrl;
import com.selletor.app.parse.ParentMessageParse;
import com.selletor.app.parse.ResParser;
import com.selletor.app.utils.CommonUtil;
import com.selletor.app.utils.ToastUtils;
import com.selletor.swipemenulistview.SwipeMenu;
import com.selletor.swipemenulistview.SwipeMenuCreator;
import com.selletor.swipemenulistview.SwipeMenuItem;
import com.selletor.swipemenulistview.SwipeMenuListView;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.model.HttpParams;

import java.util.ArrayList;
import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * 家长消息
 */
public class MessageFirstTabFragment extends Fragment {
	private View baseView;
	private Context mContext;
	private SwipeMenuListView mListView;
	private ParentMessageAdapter messageAdapter;
	/**
	 * Shared with the adapter; refreshes clear and refill this same instance rather than replacing
	 * it, so the adapter keeps seeing the current data.
	 */
	private List<ParentMessage> list = new ArrayList<ParentMessage>();
	private ProgressBar probar;
	/**
	 * False on the first automatic load, so no spinner is shown then; once true, each fetch hides
	 * the list behind the progress bar until the callback returns.
	 */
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
		// Set here because initView needs it for the adapter and menu items, and onAttach runs
		// before onCreateView.
		mContext = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		baseView = inflater.inflate(R.layout.fragment_message_first_tab, null);
		initView();
		refresh();
		return baseView;
	}

	private void initView() {
		messageAdapter = new ParentMessageAdapter(mContext, list);
		probar = (ProgressBar) baseView.findViewById(R.id.progressBar);
		mListView = (SwipeMenuListView) baseView.findViewById(R.id.list);
		mListView.setAdapter(messageAdapter);
		
		// create a MenuCreator
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem deleteItem = new SwipeMenuItem(mContext);
				
				// One red delete item; its width is 90 dp converted to pixels, e.g. 180 px on a
				// screen with density 2.0.
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
				deleteItem.setWidth(dp2px(90));
				deleteItem.setIcon(R.drawable.ic_delete);
				menu.addMenuItem(deleteItem);
			}
		};
		mListView.setMenuCreator(creator);
		mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				// Index 0 is the only menu item the creator adds, so other indexes are ignored;
				// position indexes the same list the adapter shows.
				switch (index) {
				case 0:
					ParentMessage pm = list.get(position);
					removeMessage(pm.getMsgid());
					break;
				default:
					break;
				}
			}
		});
	}
	
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dp, getResources().getDisplayMetrics());
	}

	/**
	 * Any exception from the fetch is only printed, so callers such as the pager never see a
	 * failure.
	 */
	public void refresh() { // 页面刷新
		try {
			getParentMessage();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void getPushMessage() { // 接收到推送消息刷新

	}

	/**
	 * 获取家长消息
	 */
	private void getParentMessage() throws Exception {
		if (!CommonUtil.hasNetwork(mContext)) {
			// getString needs the fragment attached to an activity, so the toast is skipped when
			// it is not.
			if (isAdded()) {
				ToastUtils.show(mContext, getString(R.string.network_exception));
			}
		} else {
			if (isLoaded) {
				probar.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.GONE);
			}
			HttpParams params = new HttpParams();
			HttpClientUtil.getInstance().BaseHttpPost(mContext, RequestUrl.getInstance().GET_PARENT_MESSAGE, params, new ParentMessageParse(),
					new ICallBack<List<ParentMessage>>() {

						@Override
						public void onError(ApiException e) {
							// On error the old contents stay and the list is made visible again.
							probar.setVisibility(View.GONE);
							mListView.setVisibility(View.VISIBLE);
						}

						@Override
						public void onSuccess(List<ParentMessage> result) {
							probar.setVisibility(View.GONE);
							mListView.setVisibility(View.VISIBLE);
							// A null result leaves the current list unchanged; an empty one clears
							// it.
							if (result != null) {
								list.clear();
								list.addAll(result);
								messageAdapter.notifyDataSetChanged();
								// After a successful load the launcher badge is set to 0, and
								// reserve_4 of the first LocalData row is set to "0" and saved.
								LocalData local = LocalData.findFirst(LocalData.class);
								ShortcutBadger.applyCount(mContext, 0);
								local.setReserve_4("0");
								local.update(local.getId());
								Message msg = new Message();
								msg.obj = "0";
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
					ToastUtils.show(mContext, "删除失败！");
				}

				@Override
				public void onSuccess(Res res) {
					// Only a response whose dto reports success shows the toast and triggers a
					// full reload; the row is not removed locally.
					if (res != null && res.getDto().isSuccess()) {
						ToastUtils.show(mContext, "删除成功！");
						try {
							getParentMessage();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			});
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
