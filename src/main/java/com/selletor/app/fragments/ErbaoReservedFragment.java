/*
 * Lists the default child's existing reservations for one exam type and cancels a reservation when
 * the adapter calls back through CancelReservationListener. setValue stores the context, exam type
 * and pageIndex, and only pageIndex 1 loads during onCreateView; other pages wait for refresh.
 * Pull-to-refresh runs the updata variant, which posts message 291 so the handler ends the refresh
 * animation. A cancel request posts the reservation id; on any non-null response it toasts the
 * outcome and opens ErbaoResCancelActivity. A non-empty result list adds a 10 dp bottom margin to
 * the pull-to-refresh view.
 */
package com.selletor.app.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selletor.app.R;
import com.selletor.app.activity.ErbaoResCancelActivity;
import com.selletor.app.adapter.ErbaoReservedAdapter;
import com.selletor.app.db.ParentInfo;
import com.selletor.app.entity.ErbaoExamMain;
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

public class ErbaoReservedFragment extends Fragment implements ErbaoReservedAdapter.CancelReservationListener {
    private Context mContext;
    private View baseView;
    private RelativeLayout hideView;
    private LinearLayout probar;
    private TextView datatip;
    private ScrollView mScrollView;
    private ListView mListView;
    private ErbaoReservedAdapter adapter;
    private String CanReservation = "";
    private boolean isPreClick = false;
    private int isPre = 0;
    private ProgressDialog progressDialog;
    private ErbaoExamMain examMainlist;
    /**
     * The pull-to-refresh view's own layout params object, fetched once in initView and later
     * mutated and reapplied.
     */
    private RelativeLayout.LayoutParams p;
    private PullToRefreshScrollView mPullRefreshScrollView;
    private int examType;
    /**
     * Owned jointly with the adapter; loaders clear and refill this same instance so the adapter
     * sees the new rows.
     */
    private List<ErbaoExamRvsData> rData=new ArrayList<>();
    /**
     * Decides whether onCreateView loads data; with the default 0 the list waits for refresh.
     */
    private int pageIndex=0;

    /**
     * Must run before onCreateView for examType to reach the adapter; the context stored here is
     * replaced in onCreateView.
     */
    public void setValue(Context context, int val,int pageIndex) {
        this.mContext = context;
        this.examType = val;
        this.pageIndex=pageIndex;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        baseView = inflater.inflate(R.layout.erbao_fragment_order_reservation, null);
        mContext = getActivity();
        initView();
        // For example, with pageIndex 1 the list loads at once, while with 0 the progress bar
        // stays up until refresh is called.
        if(pageIndex==1) {
            GetExamHasRvsList();
        }
        return baseView;
    }

    private void initView() {
        probar = (LinearLayout) baseView.findViewById(R.id.probar);
        hideView = (RelativeLayout)baseView.findViewById(R.id.hideView);
        datatip = (TextView) baseView.findViewById(R.id.datatip);
        // Passing this lets the adapter route cancel actions back to cancelReservation.
        adapter = new ErbaoReservedAdapter(mContext, rData, this, examType);
        mListView = (ListView) baseView.findViewById(R.id.contentList);
        hideView.setVisibility(View.INVISIBLE);
        probar.setVisibility(View.VISIBLE);
        mListView.setAdapter(adapter);
        mPullRefreshScrollView = (PullToRefreshScrollView) baseView.findViewById(R.id.pull_refresh_scrollview);

        // The cast requires the pull-to-refresh view's parent to be a RelativeLayout; any other
        // parent type makes it throw ClassCastException.
        p = (RelativeLayout.LayoutParams) mPullRefreshScrollView.getLayoutParams();

        mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                GetExamHasRvsList_updata();
            }
        });

        mScrollView = mPullRefreshScrollView.getRefreshableView();

    }

    /**
     * Reloads without re-showing the progress bar, which only initView makes visible.
     */
    public void refresh() {

        GetExamHasRvsList();
    }

    private void doCancelReservation(String rvsId)
    {
        if (!CommonUtil.hasNetwork(mContext)) {
            if (isAdded()) {
                ToastUtils.show(mContext, getString(R.string.network_exception));
            }
        } else {
            HttpParams params = new HttpParams();
            params.put("ExamReservationId", rvsId);
            HttpClientUtil.getInstance().BaseHttpPost(mContext,RequestUrl.getInstance().GET_CANCELEXAMRESERVATION, params,
                    new ResParser(),
                    new ICallBack<Res>() {
                        // A failed request shows no toast and opens no screen.
                        @Override
                        public void onError(ApiException e) {

                        }

                        @Override
                        public void onSuccess(Res res) {
                            // Success needs a non-null response whose dto reports success.
                            if (res != null && res.getDto().isSuccess()) {
                                ToastUtils.show(mContext, "取消预约成功！");
                                Intent intent=new Intent(mContext,ErbaoResCancelActivity.class);
                                startActivity(intent);
                            }
                            else {
                                // A failure response shows the server's result text, while a null
                                // response shows nothing. Both cases still open
                                // ErbaoResCancelActivity, as the success path does.
                                if (res != null) {
                                    ToastUtils.show(mContext, res.getDto().getResult());
                                }
                                Intent intent=new Intent(mContext,ErbaoResCancelActivity.class);
                                startActivity(intent);
                            }
                        }
                    });
        }
    }


    /**
     * 获取我的预约数据
     */
    private void GetExamHasRvsList() {
        // Falls back to the host activity when neither setValue nor onCreateView has supplied a
        // context yet.
        if (mContext == null) {
            mContext = getActivity();
        }

        if (!CommonUtil.hasNetwork(mContext)) {
            if (isAdded()) {
                ToastUtils.show(mContext, getString(R.string.network_exception));
            }
        } else {

            // Unlike the reservable-list request in ErbaoReservationFragment, this one sends no
            // institution id, only the child and the exam type.
            HttpParams params = new HttpParams();
            String child_Id = ParentInfo.findFirst(ParentInfo.class).getDefault_child_id();
            params.put("ChildId", child_Id);
            params.put("ExamType",examType+"");
            HttpClientUtil.getInstance().BaseHttpPost(
                    mContext, RequestUrl.getInstance().GET_EXAMHASRVSLIST, params,
                    new ErbaoExamRvsParse(),
                    new ICallBack<List<ErbaoExamRvsData>>() {

                        @Override
                        public void onError(ApiException e) {
                            probar.setVisibility(View.GONE);
                            hideView.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onSuccess(List<ErbaoExamRvsData> erData) {
                            probar.setVisibility(View.GONE);
                            hideView.setVisibility(View.VISIBLE);
                            if (erData != null) {
                                rData.clear();
                                rData.addAll(erData);
                                adapter.notifyDataSetChanged();
                                // The bottom margin is added for a non-empty list but is never
                                // removed, so a later empty result keeps it.
                                if(rData.size()>0){
                                    // dp2px(10) is 20 px at density 2.0.
                                    p.setMargins(0,0,0,dp2px(10));
                                    mPullRefreshScrollView.setLayoutParams(p);
                                    datatip.setVisibility(View.GONE);
                                }else{
                                    datatip.setText("暂无已预约数据");
                                    datatip.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    });
        }
    }
    /**
     * Pull-to-refresh variant: it leaves the progress bar alone and posts message 291 after a
     * response, whether success or error.
     */
    private void GetExamHasRvsList_updata() {

        if (!CommonUtil.hasNetwork(mContext)) {
            if (isAdded()) {
                ToastUtils.show(mContext, getString(R.string.network_exception));
            }
        } else {

            HttpParams params = new HttpParams();
            String child_Id = ParentInfo.findFirst(ParentInfo.class).getDefault_child_id();
            params.put("ChildId", child_Id);
            params.put("ExamType",examType+"");
            HttpClientUtil.getInstance().BaseHttpPost(
                    mContext, RequestUrl.getInstance().GET_EXAMHASRVSLIST, params,
                    new ErbaoExamRvsParse(),
                    new ICallBack<List<ErbaoExamRvsData>>() {

                        @Override
                        public void onError(ApiException e) {
                            if (isAdded()) {
                                ToastUtils.show(mContext, getString(R.string.time_out));
                            }
                            // Stops the pull indicator after an error as well.
                            handler.sendEmptyMessage(291);
                        }

                        @Override
                        public void onSuccess(List<ErbaoExamRvsData> erData) {
                            // A null result leaves the rows as they were, but the indicator is
                            // still stopped below.
                            if (erData != null) {
                                rData.clear();
                                rData.addAll(erData);
                                adapter.notifyDataSetChanged();
                                if(rData.size()>0){
                                    p.setMargins(0,0,0,dp2px(10));
                                    mPullRefreshScrollView.setLayoutParams(p);
                                    datatip.setVisibility(View.GONE);
                                }else{
                                    datatip.setText("暂无已预约数据");
                                    datatip.setVisibility(View.VISIBLE);
                                }
                            }
                            // Ends the pull-to-refresh animation on the UI thread
                            Message message = new Message();
                            message.what = 291;
                            handler.sendMessage(message);
                        }
                    });
        }
    }
    /**
     * 将 dp 值转换为像素
     *
     * @param value 要转换的 dp 值
     * @return 对应的像素值
     */
    private int dp2px(int value) {
        // applyDimension returns a float and the cast truncates it; for example, 10 dp at density
        // 2.625 gives 26.25, which becomes 26.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, mContext
                .getResources().getDisplayMetrics());
    }
    /**
     * Bound to the looper of the constructing thread; only code 291 is acted on, and it ends the
     * pull-to-refresh animation.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 291){
                mPullRefreshScrollView.onRefreshComplete();
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void cancelReservation(String rsvId) {
        doCancelReservation(rsvId);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();

    }



}
