/*
 * Shows the default child's booked vaccinations, fetched by child id into a list that is shared
 * with ReservedAdapter, and lets the parent cancel all of them, cancel or pay one, open an item's
 * queue details, or start the health preflight check. getInstitution stores the institution's
 * online-pay flag and its Enabled text in isOpenPay and CanReservation. Both list loaders read
 * these fields when they lay out the bottom bar, using whatever the last institution reply left.
 * getDataFromServer does the first load and swaps the progress bar for the content.
 * getDataFromServer_update serves pull-to-refresh and the health button, and always ends by
 * sending message 291 so that handler stops the refresh animation.
 */
package com.selletor.app.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selletor.app.R;
import com.selletor.app.activity.HealthTableActivity;
import com.selletor.app.activity.ReservationCancelActivity;
import com.selletor.app.activity.ReservationSuccessTwoActivity;
import com.selletor.app.activity.TwoReservationPay;
import com.selletor.app.adapter.ReservedAdapter;
import com.selletor.app.db.ParentInfo;
import com.selletor.app.entity.Res;
import com.selletor.app.entity.ReservationQueueData;
import com.selletor.app.entity.ReservationToJson;
import com.selletor.app.entity.VaccineData;
import com.selletor.app.entity.VaccineList;
import com.selletor.app.interfaces.ICallBack;
import com.selletor.app.net.HttpClientUtil;
import com.selletor.app.net.RequestUrl;
import com.selletor.app.parse.ResParser;
import com.selletor.app.parse.VaccineListParse;
import com.selletor.app.parse.newStringParse;
import com.selletor.app.utils.CommonUtil;
import com.selletor.app.utils.ToastUtils;
import com.selletor.swiperefresh.PullToRefreshBase;
import com.selletor.swiperefresh.PullToRefreshScrollView;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.model.HttpParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 接种订单
 */
public class ReservedFragment extends Fragment implements ReservedAdapter.CancelReservationListener {
    private View baseView;
    private RelativeLayout hideView;
    private TextView datatip;
    /**
     * The scroll view's own layout params object, cast to RelativeLayout params. The loaders
     * change its bottom margin in place (85dp, 50dp or 0) to leave room for the bottom buttons.
     */
    private RelativeLayout.LayoutParams p;
    /**
     * Queue data from the last accepted list reply, or null when that reply had none. Item clicks
     * open the details screen only while this is non-null.
     */
    private ReservationQueueData rqData;
    private ProgressBar probar;
    private ListView mListView;
    private Button btn_health_survey, sure_reservation;
    private LinearLayout myTip_health_survey;
    private PullToRefreshScrollView mPullRefreshScrollView;
    private ScrollView mScrollView;
    /**
     * This is "1" when the institution has online payment open. getInstitution sets it from each
     * institution reply.
     */
    private String isOpenPay = "0";
    /**
     * Holds the institution's Enabled value as text. Only the exact value "false" hides the health
     * tip and button. It stays empty until an institution reply is accepted.
     */
    private String CanReservation = "";
    private ReservedAdapter adapter;
    private Context mContext;
    /**
     * The same list instance is given to the adapter, so replies clear and refill it in place and
     * then call notifyDataSetChanged instead of replacing it.
     */
    private List<VaccineData> data = new ArrayList<>();
    /**
     * Set by the health button and cleared once an accepted update reply has routed the click.
     * Only getDataFromServer_update reads it.
     */
    private boolean isPreClick = false;
    /**
     * Preflight status of the first listed item: 1 needs preflight, 5 already submitted, 0 for
     * anything else.
     */
    private int isPre = 0;

    public static ReservedFragment newInstance() {
        ReservedFragment f = new ReservedFragment();

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mContext must be set before initView, because the adapter and the click handlers are
        // built from it.
        baseView = inflater.inflate(R.layout.fragment_reservation, null);
        mContext = getActivity();
        initView();
        return baseView;
    }

    /**
     * Starts with the content hidden and the progress bar shown; the first reply of
     * getDataFromServer reverses both.
     */
    private void initView() {
        hideView = (RelativeLayout) baseView.findViewById(R.id.hideView);
        probar = (ProgressBar) baseView.findViewById(R.id.probar);
        datatip = (TextView) baseView.findViewById(R.id.datatip);
        myTip_health_survey = (LinearLayout) baseView.findViewById(R.id.myTip_health_survey);
        btn_health_survey = (Button) baseView.findViewById(R.id.btn_health_survey);
        hideView.setVisibility(View.INVISIBLE);
        probar.setVisibility(View.VISIBLE);
        // The click fetches the list again instead of using the stored isPre, so the routing is
        // based on the server's current preflight status.
        btn_health_survey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPreClick = true;
                getDataFromServer_update();
            }
        });
        adapter = new ReservedAdapter(mContext, data, this);
        mListView = (ListView) baseView.findViewById(R.id.mListView);
        sure_reservation = (Button) baseView.findViewById(R.id.sure_reservation);
        sure_reservation.setText("一键取消预约");
        // Builds one ReservationToJson per item in data and sends them as a JSON array with
        // dataNum 1. The loaders make this button visible only when the list has items and online
        // pay is not open.
        sure_reservation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three ids come from the first ParentInfo record, so every entry carries the
                // same child, institution and parent.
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
                    // Concatenating with "" turns the value into a String.
                    r.setTimerangeid("" + data.get(i).getTimerangeid());
                    r.setDisplaceVaccineId("" + data.get(i).getDisplaceVaccineId());
                    r.setReservationId(data.get(i).getReservationid());
                    l.add(r);
                }
                String jsonString = JSONObject.toJSONString(l);
                Intent intent = new Intent(mContext, ReservationCancelActivity.class);
                intent.putExtra("dataNum", 1);
                intent.putExtra("Reservation", jsonString);
                startActivity(intent);
            }
        });
        mListView.setAdapter(adapter);
        mPullRefreshScrollView = (PullToRefreshScrollView) baseView.findViewById(R.id.pull_refresh_scrollview);
        // The cast needs the scroll view's parent to be a RelativeLayout. p keeps pointing at this
        // same object for the life of the view.
        p = (RelativeLayout.LayoutParams)
                mPullRefreshScrollView.getLayoutParams();
        // The list request is sent before the institution request, so the margins chosen for this
        // refresh may still use the previous isOpenPay and CanReservation.
        mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                getDataFromServer_update();
                getInstitution();
            }
        });
        mScrollView = mPullRefreshScrollView.getRefreshableView();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes data directly, which lines up with the rows because the adapter
                // holds the same list.
                if (rqData != null) {
                    VaccineData vd = data.get(position);
                    Intent intent = new Intent(mContext, ReservationSuccessTwoActivity.class);
                    intent.putExtra("SeqNo", rqData.getSeqNo());
                    intent.putExtra("QueueNum", rqData.getQueueNum());
                    intent.putExtra("RsvDate", vd.getRsvdate());
                    intent.putExtra("WeekDay", vd.getWeekday());
                    intent.putExtra("AmPm", vd.getAmpm());
                    intent.putExtra("TimeStr", vd.getTimestr());
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Sends the institution request and then the first-load list request. It never ends a
     * pull-refresh animation, because only the update path sends message 291.
     */
    public void refresh() {
        getInstitution();
        getDataFromServer();
    }

    /**
     * get data from web server
     */
    private void getDataFromServer() {


        // With no network only a toast appears, and only while the fragment is attached; the
        // progress bar stays visible.
        if (!CommonUtil.hasNetwork(mContext)) {
            if (isAdded()) {
                ToastUtils.show(mContext, getString(R.string.network_exception));
            }
        } else {
            HttpParams params = new HttpParams();
            String childId = ParentInfo.findFirst(ParentInfo.class).getDefault_child_id();
            params.put("childid", childId);
            HttpClientUtil.getInstance().BaseHttpPost(mContext,
                    RequestUrl.getInstance().GET_RESERVATION_RESERVED_LIST, params, new VaccineListParse(), new ICallBack<VaccineList>() {
                        @Override
                        public void onError(ApiException ex) {
                            // On error the content is still revealed, so the screen does not keep
                            // spinning.
                            try {
                                probar.setVisibility(View.GONE);
                                hideView.setVisibility(View.VISIBLE);
                                return;
                            } catch (NullPointerException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onSuccess(VaccineList vaccineList) {

                            // Hides the progress bar through a Handler on the current thread's
                            // looper after 1 ms. This runs whether or not the reply below is
                            // accepted.
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    //execute the task
                                    probar.setVisibility(View.GONE);
                                    hideView.setVisibility(View.VISIBLE);

                                }
                            }, 1);
                            // Only an rmid of 0 counts as accepted. Otherwise data, rqData and the
                            // adapter are left as they were.
                            if (vaccineList != null && vaccineList.getRm().getRmid() == 0) {
                                data.clear();
                                data.addAll(vaccineList.getDto().getItem());
                                if (vaccineList.getDto().getReservationQueue() != null) {
                                    rqData = vaccineList.getDto().getReservationQueue();
                                } else {
                                    rqData = null;
                                }
                                adapter.setQueueData(rqData);
                                adapter.notifyDataSetChanged();
                                // Example with items, isOpenPay "1" and CanReservation "false":
                                // the bottom margin is set to 85dp and bulk cancel is hidden.
                                // Because the button is GONE the margin is then set to 0 and
                                // applied, and the health tip and button are hidden. With
                                // isOpenPay "0" the margin is 50dp and bulk cancel is shown.
                                if (data.size() > 0) {
                                    datatip.setVisibility(View.GONE);

                                    if (isOpenPay.equals("1")) {
                                        p.setMargins(0, 0, 0, dp2px(85));
                                        mPullRefreshScrollView.setLayoutParams(p);
                                        sure_reservation.setVisibility(View.GONE);
                                    } else {
                                        p.setMargins(0, 0, 0, dp2px(50));
                                        mPullRefreshScrollView.setLayoutParams(p);
                                        sure_reservation.setVisibility(View.VISIBLE);
                                    }
                                    if (CanReservation.equals("false")) {
                                        if (sure_reservation.getVisibility() == View.GONE) {
                                            p.setMargins(0, 0, 0, 0);
                                        }
                                        mPullRefreshScrollView.setLayoutParams(p);
                                        myTip_health_survey.setVisibility(View.GONE);
                                        btn_health_survey.setVisibility(View.GONE);
                                    } else {
                                        // Here the zero margin is only written into p, which is
                                        // the object the scroll view already holds.
                                        if (sure_reservation.getVisibility() == View.GONE) {
                                            p.setMargins(0, 0, 0, 0);
                                        }
                                    }
                                    // The health button is restyled and enabled again on each
                                    // accepted reply that has items.
                                    btn_health_survey.setBackgroundResource(R.drawable.login_btn);
                                    btn_health_survey.setTextColor(Color.WHITE);
                                    btn_health_survey.setEnabled(true);

                                    // 1:需要预检    5:预检已经提交  0 不需要预检
                                    if (vaccineList.getDto().getItem().get(0).getIsPreflight() == 1) {
                                        isPre = 1;
                                    } else if (vaccineList.getDto().getItem().get(0).getIsPreflight() == 5) {
                                        isPre = 5;
                                    } else {
                                        isPre = 0;
                                    }
                                } else {
                                    // With an empty list, every bottom control is hidden and the
                                    // no-data text is shown.
                                    myTip_health_survey.setVisibility(View.GONE);
                                    btn_health_survey.setVisibility(View.GONE);
                                    sure_reservation.setVisibility(View.GONE);
                                    datatip.setText("暂无已预约数据");
                                    datatip.setVisibility(View.VISIBLE);
                                }
                            }


                        }
                    });
        }

    }

    /**
     * Uses the same list and layout handling as getDataFromServer but never touches the progress
     * bar. Every path, including no network, error and a rejected reply, sends message 291 to end
     * the pull-refresh.
     */
    private void getDataFromServer_update() {

        if (!CommonUtil.hasNetwork(mContext)) {
            if (isAdded()) {
                ToastUtils.show(mContext, getString(R.string.network_exception));
            }
            // handler is an instance field initialised when the fragment is built, so it exists
            // here even though it is declared further down.
            handler.sendEmptyMessage(291);
        } else {
            HttpParams params = new HttpParams();
            String childId = ParentInfo.findFirst(ParentInfo.class).getDefault_child_id();
            params.put("childid", childId);
            HttpClientUtil.getInstance().BaseHttpPost(mContext,
                    RequestUrl.getInstance().GET_RESERVATION_RESERVED_LIST, params, new VaccineListParse(), new ICallBack<VaccineList>() {
                        @Override
                        public void onError(ApiException ex) {
                            if (isAdded()) {
                                ToastUtils.show(mContext, getString(R.string.time_out));
                            }
                            handler.sendEmptyMessage(291);
                        }

                        @Override
                        public void onSuccess(VaccineList vaccineList) {
                            // A reply whose rmid is not 0 skips the preflight routing.
                            if (vaccineList != null && vaccineList.getRm().getRmid() == 0) {
                                data.clear();
                                data.addAll(vaccineList.getDto().getItem());
                                if (vaccineList.getDto().getReservationQueue() != null) {
                                    rqData = vaccineList.getDto().getReservationQueue();
                                } else {
                                    rqData = null;
                                }
                                adapter.setQueueData(rqData);
                                adapter.notifyDataSetChanged();
                                if (data.size() > 0) {
                                    datatip.setVisibility(View.GONE);
                                    if (isOpenPay.equals("1")) {
                                        p.setMargins(0, 0, 0, dp2px(85));
                                        mPullRefreshScrollView.setLayoutParams(p);
                                        sure_reservation.setVisibility(View.GONE);
                                    } else {
                                        p.setMargins(0, 0, 0, dp2px(50));
                                        mPullRefreshScrollView.setLayoutParams(p);
                                        sure_reservation.setVisibility(View.VISIBLE);
                                    }
                                    if (CanReservation.equals("false")) {
                                        if (sure_reservation.getVisibility() == View.GONE) {
                                            p.setMargins(0, 0, 0, 0);
                                        }
                                        mPullRefreshScrollView.setLayoutParams(p);
                                        myTip_health_survey.setVisibility(View.GONE);
                                        btn_health_survey.setVisibility(View.GONE);
                                    } else {
                                        if (sure_reservation.getVisibility() == View.GONE) {
                                            p.setMargins(0, 0, 0, 0);
                                        }
                                    }
                                    btn_health_survey.setBackgroundResource(R.drawable.login_btn);
                                    btn_health_survey.setTextColor(Color.WHITE);
                                    btn_health_survey.setEnabled(true);

                                    // 1:需要预检    5:预检已经提交  0 不需要预检
                                    if (vaccineList.getDto().getItem().get(0).getIsPreflight() == 1) {
                                        isPre = 1;
                                    } else if (vaccineList.getDto().getItem().get(0).getIsPreflight() == 5) {
                                        isPre = 5;
                                    } else {
                                        isPre = 0;
                                    }


                                } else {
                                    myTip_health_survey.setVisibility(View.GONE);
                                    btn_health_survey.setVisibility(View.GONE);
                                    // Resetting isPre here means a pending health click on an
                                    // empty list shows the cannot-preflight toast.
                                    isPre = 0;
                                    sure_reservation.setVisibility(View.GONE);
                                    datatip.setText("暂无已预约数据");
                                    datatip.setVisibility(View.VISIBLE);
                                }

                                // isPreClick is cleared only inside the accepted branch. After a
                                // rejected reply it stays set, and the next accepted update routes
                                // it.
                                if (isPreClick) {
                                    if (isPre == 1) {
                                        Intent intent = new Intent(mContext, HealthTableActivity.class);
                                        startActivity(intent);
                                    } else if (isPre == 5) {
                                        ToastUtils.show(mContext, "预检已提交，请联系医生！");
                                    } else {
                                        ToastUtils.show(mContext, "暂不能预检，请于接种日当天，到现场报到后预检！");
                                    }
                                    isPreClick = false;
                                }

                            }
                            // Sent for every reply, including a null or rejected one, so the
                            // refresh indicator always stops.
                            Message message = new Message();
                            message.what = 291;
                            handler.sendMessage(message);
                        }
                    });
        }


    }

    /**
     * Converts dp to pixels with the display density; for example 85dp at density 2.0 gives 170
     * px, and the int cast drops any fraction.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, mContext.getResources().getDisplayMetrics());
    }

    //   取消预约
    private void cancelReservation(VaccineData vd) {
        // Reached only from getIscanReservation after the server confirms that the cancel is
        // allowed. It sends the single item with dataNum 3, while the bulk button sends 1.
        String institutionId = ParentInfo.findFirst(ParentInfo.class).getDefault_institution_id();
        String childId = ParentInfo.findFirst(ParentInfo.class).getDefault_child_id();
        String pid = ParentInfo.findFirst(ParentInfo.class).getPid();
        Intent intent = new Intent(mContext, ReservationCancelActivity.class);
        ReservationToJson tojson = new ReservationToJson();
        tojson.setChildId(childId);
        tojson.setDisplaceVaccineId("" + vd.getDisplaceVaccineId());
        tojson.setInstitutionid(institutionId);
        tojson.setParentId(pid);
        tojson.setReservationId(vd.getReservationid());
        tojson.setRsvdate(vd.getRsvdate());
        tojson.setStepindex(vd.getStepindex());
        tojson.setTimerangeid("" + vd.getTimerangeid());
        tojson.setVaccineId(vd.getVaccineid());
        // Wrapping the one object in brackets gives the same JSON array shape that the bulk cancel
        // sends.
        String jsonString = "[" + JSONObject.toJSONString(tojson) + "]";
        intent.putExtra("dataNum", 3);
        intent.putExtra("Reservation", jsonString);
        startActivity(intent);
    }

    /**
     * Created while the fragment is being constructed. Message 291 only ends the pull-refresh; all
     * messages then go on to the default handling.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 291) {
                mPullRefreshScrollView.onRefreshComplete();
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Sends the default institution id with AsyncObj "InstitutionList", an empty HashCode and the
     * app's version. isOpenPay is set from dto before rmid is checked, while CanReservation is
     * stored only when rmid is 0. A missing key throws, is caught and printed, and leaves the
     * fields whose assignment was not reached unchanged.
     */
    private void getInstitution() {
        HttpParams params = new HttpParams();
        String institutionid = ParentInfo.findFirst(ParentInfo.class).getDefault_institution_id();
        params.put("AsyncId", institutionid);
        params.put("AsyncObj", "InstitutionList");
        params.put("HashCode", "");
        params.put("VersionChecked", CommonUtil.getAppCurrentVersion(mContext));
        HttpClientUtil.getInstance().BaseHttpPost(mContext, RequestUrl.getInstance().GET_INSTITUTION, params, new newStringParse(), new ICallBack<String>() {
            @Override
            public void onError(ApiException ex) {
                if (isAdded()) {
                    ToastUtils.show(mContext, getString(R.string.time_out));
                }
            }

            @Override
            public void onSuccess(String result) {
                try {
                    org.json.JSONObject json = new org.json.JSONObject(result);
                    org.json.JSONObject rm = json.getJSONObject("rm");
                    org.json.JSONObject dto = json.getJSONObject("dto");
                    if (dto.getString("IsOpenPay").toString().equals("1")) {
                        isOpenPay = "1";
                    } else {
                        isOpenPay = "0";
                    }
                    // A missing dto has already thrown at getJSONObject and gone to the catch, so
                    // this check only decides on rmid.
                    if (rm.getInt("rmid") ==0 && dto !=null) {
                        CanReservation = dto.getString("Enabled").toString();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });


    }

    /**
     * Adapter callback that asks the server whether a reservation can be cancelled. JsonString is
     * the map {ReservationId: id} serialised as a JSON object. An allowed reply opens the cancel
     * screen; a refused one shows the server's result text followed by "!". A null reply does
     * nothing.
     */
    @Override
    public void getIscanReservation(String reservation, final VaccineData vd) {
        HttpParams params = new HttpParams();
        Map<Object, Object> map = new HashMap<>();
        map.put("ReservationId", reservation);
        params.put("JsonString", JSONArray.toJSONString(map));
        HttpClientUtil.getInstance().BaseHttpPost(mContext, RequestUrl.getInstance().GET_ISCANRESERVATION, params, new ResParser(), new ICallBack<Res>() {
            @Override
            public void onError(ApiException ex) {
                if (isAdded()) {
                    ToastUtils.show(mContext, getString(R.string.time_out));
                }
            }

            @Override
            public void onSuccess(Res res) {
                if (res != null) {
                    if (res.getDto().isSuccess()) {
                        cancelReservation(vd);
                    } else {
                        ToastUtils.show(mContext, res.getDto().getResult() + "!");
                    }

                }
            }

        });

    }

    /**
     * Adapter callback that opens the payment screen. It passes both display text and the raw
     * price, for example a price of 120 becomes "120元". The pager extra names this fragment, and
     * the flag clears any activities above an existing TwoReservationPay.
     */
    @Override
    public void payReservation(VaccineData vd) {
        Intent intent = new Intent(mContext, TwoReservationPay.class);
        intent.putExtra("pager", "ReservedFragment");
        intent.putExtra("reservationid",vd.getReservationid());
        intent.putExtra("vaccineName",vd.getVaccinename());
        intent.putExtra("vaccineStep",vd.getStep());
        intent.putExtra("vaccineMoneytxt",vd.getPrice() +"元");
        intent.putExtra("vaccineMoney", vd.getPrice());
        intent.setFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
    /**
     * Adds nothing to the base teardown.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
