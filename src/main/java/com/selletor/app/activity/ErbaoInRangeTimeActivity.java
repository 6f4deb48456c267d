/*
 * Shows the bookable time slots for one institution, work date and exam item given in the Intent,
 * and returns the slot the user taps. onCreate reads the three extras, builds the list in
 * initView, then getInstitutionRangeTime posts them to the server. A successful response with rmid
 * 0 refills the shared data list in place, and the adapter, which wraps that same list, is
 * refreshed. A row with a zero count only shows a toast; any other row sets result code
 * choose_rangetime_res and finishes.
 */
package com.selletor.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selletor.app.R;
import com.selletor.app.entity.InstitutionRangeTime;
import com.selletor.app.entity.InstitutionRangeTimeList;
import com.selletor.app.interfaces.ICallBack;
import com.selletor.app.interfaces.IConstant;
import com.selletor.app.net.HttpClientUtil;
import com.selletor.app.net.RequestUrl;
import com.selletor.app.parse.InstitutionRangeTimeParse;
import com.selletor.app.utils.CommonUtil;
import com.selletor.app.utils.ToastUtils;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.model.HttpParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择时间段
 *
 */
public class ErbaoInRangeTimeActivity extends BaseActivity {
    private RangeTimeAdapter adapter;
    /**
     * The same list object is passed to RangeTimeAdapter, so rows change only by refilling this
     * list in place and calling notifyDataSetChanged; assigning a new list here would leave the
     * adapter on the old one.
     */
    private List<InstitutionRangeTime> data = new ArrayList<InstitutionRangeTime>();

    private ListView mListView;
    private ProgressBar probar;

    /**
     * The next three fields are copied from the Intent in onCreate and sent unchanged as request
     * parameters; each is null if the caller did not put it.
     */
    private String institutionId;
    private String workDate;
    private String examItemId;
    private Context mContext;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_institution_rangetime);
        // Extras must be read before getInstitutionRangeTime, which sends them.
        workDate = getIntent().getStringExtra("workDate");
        institutionId = getIntent().getStringExtra("institutionId");
        examItemId = getIntent().getStringExtra("examItemId");
        // Must be set before initView, because the RangeTimeAdapter constructor calls
        // LayoutInflater.from(mContext).
        mContext = this;
        initView();
        getInstitutionRangeTime();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // top1 is shown only on API 19 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { // KitKat
            LinearLayout top1 = (LinearLayout) findViewById(R.id.top1);
            top1.setVisibility(View.VISIBLE);
        }
        probar = (ProgressBar) findViewById(R.id.probar);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText("选择预约时间");
        LinearLayout backLayout = (LinearLayout) findViewById(R.id.backLayout);
        backLayout.setVisibility(View.VISIBLE);

        mListView = (ListView) findViewById(R.id.listview);
        // The adapter starts on the empty list; rows appear only after onSuccess fills it.
        adapter = new RangeTimeAdapter(data);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // getItemAtPosition goes through adapter.getItem, so this is the
                // InstitutionRangeTime at that index of data.
                InstitutionRangeTime irt = (InstitutionRangeTime) arg0.getItemAtPosition(arg2);
                // A zero remaining count means the slot is full; the row stays clickable but sets
                // no result and does not finish.
                if (irt.getRscount() == 0) {
                    ToastUtils.show(mContext, "此时间段已约满！");
                } else {
                    // The result uses code choose_rangetime_res with the extras timeRangeId and timeStr. setResult
                    // only hands this Intent back; it does not open ReservationActivity.
                    setResult(IConstant.choose_rangetime_res, new Intent(mContext, ReservationActivity.class)
                            .putExtra("timeRangeId", irt.getTimerangeid()).putExtra("timeStr", irt.getTimestr()));
                    // finish comes after setResult so the caller receives the code and extras.
                    finish();
                }
            }
        });
    }

    /**
     * 获取可预约时间段列表
     */
    private void getInstitutionRangeTime() {
        // With no network only a toast is shown: the progress bar stays hidden, the list stays
        // empty, and nothing retries.
        if (!CommonUtil.hasNetwork(mContext)) {
            ToastUtils.show(mContext, getString(R.string.network_exception));
        } else {
            probar.setVisibility(View.VISIBLE);
            HttpParams params = new HttpParams();
            params.put("institutionid", institutionId);
            params.put("workdate", workDate);
            params.put("examItemId", examItemId);
            HttpClientUtil.getInstance().BaseHttpPost(mContext, RequestUrl.getInstance().GET_EXAMINSTITUTIONRANGETIME,
                    params, new InstitutionRangeTimeParse(), new ICallBack<InstitutionRangeTimeList>() {

                        @Override
                        public void onError(ApiException e) {
                            mListView.setVisibility(View.VISIBLE);
                            probar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onSuccess(InstitutionRangeTimeList t) {
                            mListView.setVisibility(View.VISIBLE);
                            probar.setVisibility(View.GONE);
                            // rmid 0 is treated as success; a null result or any other rmid leaves
                            // the current rows as they are.
                            if (t != null && t.getRm().getRmid() == 0) {
                                // clear then addAll keeps the instance the adapter holds.
                                data.clear();
                                data.addAll(t.getDto());
                                adapter.notifyDataSetChanged();
                            }
                        }
                    });
        }
    }

    class RangeTimeAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<InstitutionRangeTime> list;

        public RangeTimeAdapter(List<InstitutionRangeTime> list) {
            inflater = LayoutInflater.from(mContext);
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                // The row layout is inflated without a parent, and the holder is stored as the
                // view's tag so recycled rows skip findViewById.
                convertView = inflater.inflate(R.layout.erbao_institution_workdate_list_item, null);
                holder = new ViewHolder();
                holder.tv = (TextView) convertView.findViewById(R.id.tv);
                holder.rscount = (TextView) convertView.findViewById(R.id.rscount);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            InstitutionRangeTime irt = list.get(position);
            holder.tv.setText(irt.getTimestr());
            // For a count of 3 the label renders 可预约(3个), with the 3 in red and the rest in grey;
            // a count of 0 shows 已约满 instead.
            if (irt.getRscount() == 0) {
                holder.rscount.setVisibility(View.VISIBLE);
                holder.rscount.setText("已约满");
            } else {
                holder.rscount.setText(Html
                        .fromHtml("<font color='#666666'>可预约(</font><font color='#FF0000'>" + irt.getRscount() + "</font><font color='#666666'>个)</font>"));
            }

            return convertView;
        }

        private class ViewHolder {
            TextView tv;
            TextView rscount;
        }
    }

    /**
     * Adds nothing beyond the superclass.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
