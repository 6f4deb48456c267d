/*
 * Shows purchase records one page at a time (request dataType "2") in a pull-to-refresh list, and
 * gives the adapter no cancel listener. A pull down or refresh() requests page 1, and a pull up
 * requests the next page. Every response goes through the one callback in getPurchase, which
 * clears the shared data list on the first success after a reset and appends after that. init only
 * stops the list's indicators, so nothing loads until refresh() runs or the user pulls.
 */
package com.selletor.app.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.selletor.app.R;
import com.selletor.app.adapter.OptionalPurchaseAdapter;
import com.selletor.app.db.ParentInfo;
import com.selletor.app.entity.OptionPurchase;
import com.selletor.app.interfaces.ICallBack;
import com.selletor.app.net.HttpClientUtil;
import com.selletor.app.net.RequestUrl;
import com.selletor.app.parse.OptionalPurchaseParse;
import com.selletor.app.utils.ToastUtils;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.model.HttpParams;

import org.com.cctest.view.XListView;

public class OptionConsumerFragment extends Fragment {
    private View baseView;
    private XListView mListView;
    private Context mContext;
    private OptionPurchase data = new OptionPurchase();
    private OptionalPurchaseAdapter optionAdapter;//适配器
    /**
     * Page being requested: it starts at 1, goes up on each load-more and goes back down by one
     * when that load fails.
     */
    private int pageindex = 1;
    /**
     * While this is false, the next successful response replaces the list instead of appending to
     * it. It becomes true after that clear, and only refresh() or a pull down sets it back to
     * false.
     */
    private boolean isClearList = false;
    private LinearLayout probar;
    /**
     * Stays true only until the first pull gesture and nothing sets it back, so any later
     * refresh() call loads without the full-screen progress bar.
     */
    private boolean isShowProgress = true;
    public OptionConsumerFragment() {


    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        baseView = inflater.inflate(R.layout.fragment_optional_purchase,null);
        mContext = getActivity();
        init();
        return baseView;
    }

    private void init() {
        mListView = (XListView) baseView.findViewById(R.id.mListView_option_purchase);
        probar = (LinearLayout) baseView.findViewById(R.id.probar_callback);
        optionAdapter = new OptionalPurchaseAdapter(mContext,data.getDto(),null,2);
        mListView.setAdapter(optionAdapter);
        mListView.setPullLoadEnable(true);
        mListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                pageindex = 1;
                isClearList =false;
                isShowProgress = false;
                getPurchase();
            }

            @Override
            public void onLoadMore() {
                // isClearList is not touched here. After an earlier success this page is appended,
                // but if nothing has succeeded since the last reset, this page replaces the list
                // instead.
                pageindex++;
                isShowProgress = false;
                getPurchase();
            }
        });
        onLoad();
    }

    /**
     * Goes back to page 1. The result replaces the list.
     */
    public  void refresh() {
        pageindex = 1;
        isClearList =false;
        getPurchase();
    }

    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime(ToastUtils.getDate("MM-dd HH:mm"));
    }

    private void getPurchase() {
        if (isShowProgress){
            probar.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        }
        HttpParams params = new HttpParams();
        params.put("childId", ParentInfo.findFirst(ParentInfo.class).getDefault_child_id());
        params.put("pageindex",""+pageindex);
        params.put("dataType","2");
        HttpClientUtil.getInstance().BaseHttpPost(mContext, RequestUrl.getInstance().GET_PURCHASE,
                params, new OptionalPurchaseParse(), new ICallBack<OptionPurchase>() {
                    @Override
                    public void onError(ApiException errorMsg) {
                        onLoad();
                        // Undoes the load-more increment: a failed request for page 3 leaves
                        // pageindex at 2, so the next pull up asks for page 3 again.
                        if (pageindex > 1) {
                            pageindex--;
                        }
                        probar.setVisibility(View.GONE);
                        mListView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onSuccess(OptionPurchase list) {
                        onLoad();
                        probar.setVisibility(View.GONE);
                        mListView.setVisibility(View.VISIBLE);
                        // A null result changes nothing except the indicators.
                        if (list!=null){
                            if (!isClearList){
                                data.getDto().clear();
                                isClearList = true;
                            }
                            data.getDto().addAll(list.getDto());
                            optionAdapter.notifyDataSetChanged();
                            // The footer hint depends only on this page's size: an empty page
                            // shows the no-data text even when earlier pages are still listed.
                            if (list.getDto().size()!=0){
                                mListView.setMHintText(R.string.xlistview_footer_hint_normal);
                            }else {
                                mListView.setMHintText(R.string.xlistview_footer_hint_normal_nodata);
                            }
                        }
                    }
                });
    }
}
