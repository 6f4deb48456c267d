/*
 * Shows the bookable time slots for one institution on one work date and returns the slot the user
 * picks. onCreate reads institutionId and workDate from the launching Intent, builds the list and
 * then posts both values to the time-range endpoint. A successful reply refills the shared data
 * list in place, and RangeTimeAdapter reads that same list, so notifyDataSetChanged redraws the
 * rows. Tapping a row that has slots left sets result code choose_rangetime_res with the slot's id
 * and text and closes the screen. A row with a count of zero only shows a toast.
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

public class InstitutionRangeTimeActivity extends BaseActivity {

    /**
     * RangeTimeAdapter keeps this same reference, so the list must be changed in place, never
     * reassigned, or the adapter would keep drawing the old list.
     */
    private List<InstitutionRangeTime> data = new ArrayList<>();
    private ListView mListView;
    private Context mContext;
    private RangeTimeAdapter adapter;
    /**
     * These come from the launching Intent and are null when the caller did not pass that extra.
     */
    private String workDate, institutionId;
    private ProgressBar probar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_institution_rangetime);
        workDate = getIntent().getStringExtra("workDate");
        institutionId = getIntent().getStringExtra("institutionId");
        // This must be set before initView, because RangeTimeAdapter's inflater field calls
        // LayoutInflater.from(mContext) when the adapter is built there.
        mContext = this;
        initView();
        getInstitutionRangeTime();
    }

    private void initView() {
        // The top1 bar is made visible only on API 19 and above. On older versions it keeps
        // whatever visibility the layout gives it.
        if (Build.VERSION.SDK_INT >= 19) {
            LinearLayout top1 = (LinearLayout) findViewById(R.id.top1);
            top1.setVisibility(View.VISIBLE);
        }
        probar = (ProgressBar) findViewById(R.id.probar);
        probar.setVisibility(View.VISIBLE);

        TextView tv = (TextView) findViewById(R.id.title);
        tv.setText("选择预约时间");

        LinearLayout backLayout = (LinearLayout) findViewById(R.id.backLayout);
        backLayout.setVisibility(View.VISIBLE);

        mListView = (ListView) findViewById(R.id.listview);
        adapter = new RangeTimeAdapter(data);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                InstitutionRangeTime irt = (InstitutionRangeTime) parent.getItemAtPosition(position);
                // A count of zero means the slot is full, so the tap ends here and no result is
                // set.
                if (irt.getRscount() == 0) {
                    ToastUtils.show(mContext, "此时间段已约满！");
                } else {
                    // The target class on this Intent plays no part in delivery. Only the extras
                    // timeRangeId and timeStr reach the caller with code choose_rangetime_res.
                    setResult(IConstant.choose_rangetime_res, new Intent(mContext, ReservationActivity.class)
                            .putExtra("timeRangeId", irt.getTimerangeid())
                            .putExtra("timeStr", irt.getTimestr()));
                    finish();
                }
            }
        });
    }


    /**
     * With no network only a toast appears: no request is sent, the spinner from initView stays
     * visible and the list stays empty.
     */
    private void getInstitutionRangeTime() {
        if (!CommonUtil.hasNetwork(mContext)) {
            ToastUtils.show(mContext, getString(R.string.network_exception));
        } else {
            probar.setVisibility(View.VISIBLE);
            HttpParams params = new HttpParams();
            params.put("institutionid", institutionId);
            params.put("workdate", workDate);
            HttpClientUtil.getInstance().BaseHttpPost(mContext,
                    RequestUrl.getInstance().GET_INSTITUTION_RANGETIME,
                    params, new InstitutionRangeTimeParse(), new ICallBack<InstitutionRangeTimeList>() {
                        @Override
                        public void onError(ApiException e) {
                            // On error the list is shown with whatever it already holds, which is
                            // empty on the first load.
                            mListView.setVisibility(View.VISIBLE);
                            probar.setVisibility(View.GONE);
                            ToastUtils.show(mContext, getString(R.string.network_exception));
                        }

                        @Override
                        public void onSuccess(InstitutionRangeTimeList list) {
                            probar.setVisibility(View.GONE);
                            mListView.setVisibility(View.VISIBLE);
                            // Only rmid 0 counts as success. A null reply or any other rmid leaves
                            // the current rows unchanged, but the spinner is still hidden above.
                            if (list != null && list.getRm().getRmid() == 0) {
                                // Clearing first makes a repeated load replace the rows instead of
                                // appending duplicates.
                                data.clear();
                                data.addAll(list.getDto());
                                adapter.notifyDataSetChanged();
                            }
                        }
                    });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * An inner class, so it reads mContext from the enclosing activity; the list it draws is the
     * activity's data list.
     */
    class RangeTimeAdapter extends BaseAdapter {
        private LayoutInflater inflater = LayoutInflater.from(mContext);
        private List<InstitutionRangeTime> list;

        public RangeTimeAdapter(List<InstitutionRangeTime> list) {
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
            // The row id is just the position; no id from the slot is used here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated only when no recycled view is offered, and its ViewHolder is
            // cached in the tag so later binds skip findViewById.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.activity_institution_workdate_list_item, null);
                holder = new ViewHolder();
                holder.tv = (TextView) convertView.findViewById(R.id.tv);
                holder.rscount = (TextView) convertView.findViewById(R.id.rscount);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            InstitutionRangeTime irt = list.get(position);

            holder.tv.setText(irt.getTimestr());

            // For example, rscount 3 renders 可预约(3个) with the 3 in red and the rest in grey, while
            // rscount 0 hides the text. The VISIBLE call in the else branch matters because a
            // recycled row may have been hidden for an earlier full slot.
            if (irt.getRscount() == 0) {
                holder.rscount.setVisibility(View.GONE);
            } else {
                // a recycled row may have been hidden before
                holder.rscount.setVisibility(View.VISIBLE);
                holder.rscount.setText(Html.fromHtml("<font color='#666666'>可预约(</font>" +
                        "<font color='#FF0000'>" + irt.getRscount() + "</font>" +
                        "<font color='#666666'>个)</font>"));
            }

            return convertView;
        }

        private class ViewHolder {
            private TextView tv;
            private TextView rscount;
        }
    }
}
