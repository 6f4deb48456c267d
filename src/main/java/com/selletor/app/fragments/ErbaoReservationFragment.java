/*
 * Lists the exam items that the default child can reserve at the default institution for one exam
 * type. onCreateView builds the adapter over the shared data list and then starts two independent
 * requests: one for the reservable list and one for institution info. There are two list loaders.
 * getDataFromServer serves first load and refresh, and toggles the progress bar.
 * getDataFromServer_update serves pull-to-refresh and sends message 291 to the handler, which ends
 * the refresh animation. Both loaders replace the contents of data in place, so the adapter sees
 * the new rows. getInstitution stores the CanReservation value from its response.
 */
package com.selletor.app.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selletor.app.R;
import com.selletor.app.adapter.ErbaoReservationAdapter;
import com.selletor.app.db.ParentInfo;
import com.selletor.app.entity.ErbaoExamRvsData;
import com.selletor.app.interfaces.ICallBack;
import com.selletor.app.net.HttpClientUtil;
import com.selletor.app.net.RequestUrl;
import com.selletor.app.parse.ErbaoExamRvsParse;
import com.selletor.app.parse.newStringParse;
import com.selletor.app.utils.CommonUtil;
import com.selletor.app.utils.ToastUtils;
import com.selletor.swiperefresh.PullToRefreshBase;
import com.selletor.swiperefresh.PullToRefreshScrollView;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.model.HttpParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ErbaoReservationFragment extends Fragment {
    private Context mContext;
    private View baseView;
    private RelativeLayout hideView;
    private LinearLayout probar;
    private TextView datatip;
    private ScrollView mScrollView;
    private ListView mListView;
    private ErbaoReservationAdapter adapter;
    /**
     * Overwritten with the stored default institution id each time getInstitution runs.
     */
    private String institutionid = "";
    /**
     * Holds the dto CanReservation string after a response whose rm.rmid is 0; it keeps its
     * previous value on any other response or parse failure.
     */
    private String CanReservation = "";
    private LinearLayout myTip;
    private TextView myText;
    private PullToRefreshScrollView mPullRefreshScrollView;
    /**
     * Sent as ExamType and handed to the adapter when initView builds it, so setValue must run
     * before onCreateView for the adapter to get the right type.
     */
    private int examType;

    /**
     * The same list instance is owned by the adapter; loaders clear and refill it instead of
     * replacing it, so the adapter keeps seeing the current rows.
     */
    private List<ErbaoExamRvsData> data = new ArrayList<>();


    /**
     * The context stored here is replaced by the host activity in onCreateView.
     */
    public void setValue(Context context, int val) {
        this.mContext = context;
        this.examType = val;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        baseView = inflater.inflate(R.layout.erbao_fragment_order_reservation, null);
        mContext = getActivity();
        initView();
        // The two requests run independently, and their responses may arrive in either order.
        getInstitution();
        getDataFromServer();
        return baseView;
    }

    private void initView() {
        // The adapter is created before any views are looked up and captures examType at this
        // moment.
        adapter = new ErbaoReservationAdapter(mContext, data, true, examType);
        probar = (LinearLayout) baseView.findViewById(R.id.probar);
        hideView = (RelativeLayout) baseView.findViewById(R.id.hideView);
        myText = (TextView) baseView.findViewById(R.id.myText);
        datatip = (TextView) baseView.findViewById(R.id.datatip);
        myTip = (LinearLayout) baseView.findViewById(R.id.myTip);
        mListView = (ListView) baseView.findViewById(R.id.contentList);
        mListView.setAdapter(adapter);
        // INVISIBLE keeps the content area's layout space while the progress bar shows.
        hideView.setVisibility(View.INVISIBLE);
        probar.setVisibility(View.VISIBLE);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

        mPullRefreshScrollView = (PullToRefreshScrollView) baseView.findViewById(R.id.pull_refresh_scrollview);
        mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The pull handler uses the update variant because only that one signals the
                // handler to stop the refresh indicator; institution info is reloaded alongside.
                getDataFromServer_update();
                getInstitution();

            }
        });
        mScrollView = mPullRefreshScrollView.getRefreshableView();
    }

    /**
     * getDataFromServer never shows the progress bar itself; only initView does, so a refresh
     * leaves the current list visible while loading.
     */
    public void refresh() {
        getDataFromServer();
        getInstitution();
    }

    /**
     * 获取可预约项目列表
     */
    private void getDataFromServer() {

        // Offline, the content area is still revealed so the screen does not stay on the progress
        // bar.
        if (!CommonUtil.hasNetwork(mContext)) {
            probar.setVisibility(View.GONE);
            hideView.setVisibility(View.VISIBLE);
            if (isAdded()) {
                ToastUtils.show(mContext, getString(R.string.network_exception));
            }
        } else {
            HttpParams params = new HttpParams();
            // Each findFirst call returns the first stored ParentInfo row; child and institution
            // ids come from that row.
            String child_Id = ParentInfo.findFirst(ParentInfo.class).getDefault_child_id();
            String institution_Id = ParentInfo.findFirst(ParentInfo.class).getDefault_institution_id();
            params.put("childid", child_Id);
            params.put("InstitutionId", institution_Id);
            // The int is turned into a string by concatenation, so 2 becomes "2".
            params.put("ExamType", examType + "");
            HttpClientUtil.getInstance().BaseHttpPost(
                    mContext, RequestUrl.getInstance().GET_CANEXAMRVSLIST, params,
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
                            // A null list leaves the previous rows untouched; an empty list clears
                            // them and shows the empty hint instead.
                            if (erData != null) {
                                data.clear();
                                data.addAll(erData);
                                adapter.notifyDataSetChanged();
                                if(data.size()>0){
                                    datatip.setVisibility(View.GONE);
                                }else{
                                    datatip.setText("暂无可预约数据");
                                    datatip.setVisibility(View.VISIBLE);
                                }

                            }
                        }
                    });
        }
    }

    /**
     * Unlike getDataFromServer, it never touches the progress bar and shows a time-out toast on
     * error. On every path shown it sends message 291 so the pull indicator stops.
     */
    private void getDataFromServer_update() {

        if (!CommonUtil.hasNetwork(mContext)) {
            // Sent even when offline, so the pull indicator does not keep spinning.
            handler.sendEmptyMessage(291);
            if (isAdded()) {
                ToastUtils.show(mContext, getString(R.string.network_exception));
            }
        } else {
            HttpParams params = new HttpParams();
            String child_Id = ParentInfo.findFirst(ParentInfo.class).getDefault_child_id();
            String institution_Id = ParentInfo.findFirst(ParentInfo.class).getDefault_institution_id();
            params.put("childid", child_Id);
            params.put("InstitutionId", institution_Id);
            params.put("ExamType", examType + "");
            HttpClientUtil.getInstance().BaseHttpPost(
                    mContext, RequestUrl.getInstance().GET_CANEXAMRVSLIST, params,
                    new ErbaoExamRvsParse(), new ICallBack<List<ErbaoExamRvsData>>() {

                        @Override
                        public void onError(ApiException e) {
                            handler.sendEmptyMessage(291);
                            if (isAdded()) {
                                ToastUtils.show(mContext, getString(R.string.time_out));
                            }
                        }

                        @Override
                        public void onSuccess(List<ErbaoExamRvsData> erData) {
                            // A null result leaves the list unchanged, but the message below is
                            // still sent.
                            if (erData != null) {
                                data.clear();
                                data.addAll(erData);
                                adapter.notifyDataSetChanged();
                                if(data.size()>0){
                                    datatip.setVisibility(View.GONE);
                                }else{
                                    datatip.setText("暂无可预约数据");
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
     * Created during field initialisation, so it is bound to the looper of the thread that
     * constructs the fragment.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Code 291 is the only message acted on; any other what value is passed straight to
            // the superclass.
            if (msg.what == 291){
                mPullRefreshScrollView.onRefreshComplete();
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Unlike the list loaders, this request is sent without a network check.
     */
    private void getInstitution() {
        HttpParams params = new HttpParams();
        institutionid = ParentInfo.findFirst(ParentInfo.class).getDefault_institution_id();
        params.put("AsyncId", institutionid);
        params.put("AsyncObj", "InstitutionList");
        params.put("HashCode", "");
        // The app's current version is sent alongside the institution id.
        params.put("VersionChecked", CommonUtil.getAppCurrentVersion(mContext));
        HttpClientUtil.getInstance().BaseHttpPost(mContext,
                RequestUrl.getInstance().GET_INSTITUTION, params, new newStringParse(),
                new ICallBack<String>() {

                    @Override
                    public void onError(ApiException e) {
                        if (isAdded()) {
                            ToastUtils.show(mContext, getString(R.string.time_out));
                        }
                    }

                    @Override
                    public void onSuccess(String result) {
                        try {
                            // getJSONObject throws if rm or dto is missing, and getInt throws if
                            // rmid is missing. The catch below swallows any such failure, so
                            // CanReservation keeps its old value.
                            JSONObject json = new JSONObject(result);
                            JSONObject rm = json.getJSONObject("rm");
                            JSONObject dto = json.getJSONObject("dto");
                            // The value is read only when rmid is 0.
                            if (rm.getInt("rmid") == 0) {
                                if (dto != null) {
                                    CanReservation = dto.getString("CanReservation").toString();
                                }
                            }
                        } catch (Exception e) {

                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

}
