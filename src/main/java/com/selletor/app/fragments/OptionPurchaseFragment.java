/*
 * Lists paged purchase records requested with dataType "1" and lets the user cancel one through
 * the adapter's CancelReservationListener, which posts a refund request for that order. Paging
 * works as in the dataType "2" list, but getPurchase takes the replace-or-append choice as an
 * argument. refresh() and a pull down pass false, and a pull up passes true. After a refund
 * response is parsed, refresh() reloads page 1 from the server.
 */
package com.selletor.app.fragments;

import android.app.ProgressDialog;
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
import com.selletor.app.entity.DisplaceVaccineItem;
import com.selletor.app.entity.OptionPurchase;
import com.selletor.app.interfaces.ICallBack;
import com.selletor.app.net.HttpClientUtil;
import com.selletor.app.net.RequestUrl;
import com.selletor.app.parse.OptionalPurchaseParse;
import com.selletor.app.parse.newStringParse;
import com.selletor.app.utils.ToastUtils;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.model.HttpParams;

import org.com.cctest.view.XListView;
import org.json.JSONObject;

public class OptionPurchaseFragment extends Fragment {
    private View baseView;
    private XListView mListView;
    private Context mContext;
    private OptionPurchase data = new OptionPurchase();
    private OptionalPurchaseAdapter optionAdapter;//适配器
    private int pageindex  = 1;
    private LinearLayout probar;
    /**
     * The first pull gesture sets this to false and nothing sets it back to true. Any refresh()
     * call after that, including the one after a refund, skips the full-screen progress bar.
     */
    private boolean isShowProgress = true;
    public OptionPurchaseFragment() {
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
        // listener is a field initializer, so it already exists when init runs. The last argument
        // is 1 here, where the dataType "2" list passes 2 and a null listener.
        optionAdapter = new OptionalPurchaseAdapter(mContext,data.getDto(),listener,1);
        mListView.setAdapter(optionAdapter);
        mListView.setPullLoadEnable(true);
        mListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                pageindex = 1;
                isShowProgress = false;
                getPurchase(false);
            }

            @Override
            public void onLoadMore() {
                pageindex++;
                isShowProgress = false;
                getPurchase(true);
            }
        });
        onLoad();
    }

    /**
     * Unlike a pull down, this leaves isShowProgress as it is.
     */
    public  void refresh() {
        pageindex = 1;
        getPurchase(false);
    }

    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime(ToastUtils.getDate("MM-dd HH:mm"));
    }

    /**
     * Passing true appends the returned page to the list, and passing false clears the list first.
     * The flag is final so both callbacks can read it.
     */
    private void getPurchase(final boolean isClearList) {
        if (isShowProgress){
            probar.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        }
        HttpParams params = new HttpParams();
        params.put("childId", ParentInfo.findFirst(ParentInfo.class).getDefault_child_id());
        params.put("pageindex",""+pageindex);
        params.put("dataType","1");
        HttpClientUtil.getInstance().BaseHttpPost(mContext, RequestUrl.getInstance().GET_PURCHASE,
                params, new OptionalPurchaseParse(), new ICallBack<OptionPurchase>() {
                    @Override
                    public void onError(ApiException errorMsg) {
                        onLoad();
                        // Only a failed load-more steps pageindex back. For example, a failed
                        // request for page 4 leaves 3, so the next pull up retries page 4, while a
                        // failed refresh keeps 1.
                        if (isClearList && pageindex > 1) {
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
                        if (list!=null){
                            // On a replace the list is cleared even if the new page is empty, so
                            // an empty page 1 leaves nothing shown.
                            if (!isClearList){
                                data.getDto().clear(); //清空数据 防止集合:重复添加
                            }
                            data.getDto().addAll(list.getDto());
                            optionAdapter.notifyDataSetChanged();
                            // The hint depends only on this page: an empty page shows the no-data
                            // text even when earlier pages are still listed.
                            if (list.getDto().size()!=0){
                                mListView.setMHintText(R.string.xlistview_footer_hint_normal);
                            }else {
                                mListView.setMHintText(R.string.xlistview_footer_hint_normal_nodata);
                            }
                        }
                    }
                });
    }

    OptionalPurchaseAdapter.CancelReservationListener listener =
            new OptionalPurchaseAdapter.CancelReservationListener() {
                @Override
                public void cancelReservation(DisplaceVaccineItem dv) {
                    OrderRefund(dv);
                }
            };
    /**
     * Shows a progress dialog, posts the selected order's orderId with the current childId, and
     * dismisses the dialog on either outcome. An error ends there, with no message to the user.
     */
    private void OrderRefund(DisplaceVaccineItem dv) {
       final ProgressDialog mDialog = new ProgressDialog(mContext);
        mDialog.setMessage("正在请求...");
        mDialog.show();
        mDialog.setCanceledOnTouchOutside(false);
        HttpParams params = new HttpParams();
        params.put("childId", ParentInfo.findFirst(ParentInfo.class).getDefault_child_id());
        params.put("orderId", dv.getOrderId());
        HttpClientUtil.getInstance().BaseHttpPost(mContext, RequestUrl.getInstance().ORDERREFUND, params
                , new newStringParse(), new ICallBack<String>() {
                    @Override
                    public void onError(ApiException errorMsg) {
                        if (mDialog!=null)
                            mDialog.dismiss();
                    }

                    @Override
                    public void onSuccess(String ss) {
                        if (mDialog!=null)
                            mDialog.dismiss();
                        try {
                            // Expects a body shaped like {"dto":{"result":...}} and shows the
                            // result text as a toast.
                            JSONObject j = new JSONObject(ss);
                            JSONObject jsonObject = j.getJSONObject("dto");
                            String result = jsonObject.getString("result");
                            ToastUtils.show(mContext,result);
                            // Reloads page 1 and replaces the list. This runs only if parsing
                            // succeeded, so a malformed body leaves the list unchanged and only
                            // prints a stack trace.
                            refresh();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
