/*
 * Lets the user book a vaccination from two month calendars: the first covers today through the
 * first of next month, and the second covers all of next month. Only dates the presenter reports
 * as open and not full can be picked. The workdates response fills the shared date sets that drive
 * the calendar decorators, then preselects the first open date and requests its time slots. Each
 * slot response fills data, which is split by start hour into morning and afternoon lists shown
 * three per row. Tapping a slot sets timeRangeId, and the book button sends one JSON entry for
 * each vaccine whose status is not 0; a non-empty reply opens the details screen.
 */
package com.selletor.app.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.format.ArrayWeekDayFormatter;
import com.umeng.analytics.MobclickAgent;
import com.selletor.app.R;
import com.selletor.app.adapter.InoculationDateAdapter;
import com.selletor.app.db.ParentInfo;
import com.selletor.app.entity.InstitutionRangeTime;
import com.selletor.app.entity.InstitutionRangeTimeList;
import com.selletor.app.entity.InstitutionWorkDateList;
import com.selletor.app.entity.ReservationToJson;
import com.selletor.app.entity.VaccineData;
import com.selletor.app.presenter.InoculationPresenter;
import com.selletor.app.utils.CommonUtil;
import com.selletor.app.utils.EventDecorator;
import com.selletor.app.utils.ToastUtils;
import com.selletor.app.view.InoculationView;
import com.zhouyou.http.exception.ApiException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;

/**
 * 接种预约-选择日期、时间
 */

public class InoculationActivity extends BaseActivity implements View.OnClickListener , OnDateSelectedListener, InoculationView {

    private RecyclerView recyclerview_date;
    private InoculationDateAdapter adapter;
    private TextView tv_morning, tv_afternoon, tv_morning_line, tv_afternoon_line, tv_recyclerView;
    private Button btn_bespeak;
    private Context mContext;
    /**
     * Created in onCreate and detached in onDestroy; its responses come back through the
     * InoculationView callbacks below.
     */
    private InoculationPresenter presenter;//网络请求专用
    private TextView tv_calendarView, tv_calendarView2;
    /**
     * cal is moved one month ahead only to label the second calendar; instance1 stays on today and
     * is reused later to build the first-of-next-month string.
     */
    private Calendar cal, instance1;
    private String childId;
    private String institutionid;
    private Intent intent;
    private String jsonString;
    private ProgressDialog progressDialog;
    private MaterialCalendarView widget, widget2;
    /**
     * The same set instance is handed to every PrimeDayDisableDecorator, so dates added here later
     * are seen by those decorators without rebuilding them; entries must be in zero-padded
     * yyyy-MM-dd form to match.
     */
    private HashSet<String> dates = new HashSet<>();//有预约时间
    private HashSet<String> textDate = new HashSet<>();//满额
    /**
     * Holds the full response for the selected date; the morning and afternoon tabs each rebuild
     * institutionRangeTimes from it.
     */
    private List<InstitutionRangeTime> data = new ArrayList<>();//某天所有预约时间
    /**
     * The adapter is built on this exact list instance, so it is cleared and refilled in place
     * rather than replaced.
     */
    private List<InstitutionRangeTime> institutionRangeTimes = new ArrayList<>();//上午或下午的预约时间
    /**
     * Kept in response order; its first entry is the date preselected after the workdates
     * response.
     */
    private List<String> yData = new ArrayList<>();//未满额的可预约日期
    private List<VaccineData> VaccineData = new ArrayList<>();//接种疫苗集合
    /**
     * Empty until a date is picked or preselected; booking is refused while it is empty.
     */
    private String workDate = "";
    /**
     * Reset to empty whenever the date or half-day changes, so a slot from an earlier list cannot
     * be booked.
     */
    private String timeRangeId = "";
    private String timeRangeDate = "";


    /**
     * OnCreate
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inoculation);
        mContext = this;
        showTab("预约", 0);
        presenter = new InoculationPresenter(mContext, this);
        initView();
    }

    /**
     * findViewById进行Click绑定
     */
    private void initView() {
        presenter.attachView(this);
        widget = find(R.id.calendarView);//日历控件
        widget2 = find(R.id.calendarView2);//日历控件
        tv_calendarView = find(R.id.tv_calendarView);//年、月
        tv_calendarView2 = find(R.id.tv_calendarView2);//年、月
        recyclerview_date = find(R.id.recyclerview_date);
        tv_morning = find(R.id.tv_morning);
        tv_afternoon = find(R.id.tv_afternoon);
        tv_morning_line = find(R.id.tv_morning_line);
        tv_afternoon_line = find(R.id.tv_afternoon_line);

        btn_bespeak = find(R.id.btn_bespeak);
        tv_recyclerView = find(R.id.tv_recyclerView);

        tv_morning.setOnClickListener(this);
        tv_afternoon.setOnClickListener(this);
        btn_bespeak.setOnClickListener(this);

        // The launching intent must carry the vaccine list under "data"; booking later filters
        // this list in place.
        VaccineData = (List<VaccineData>) getIntent().getSerializableExtra("data");

        cal = Calendar.getInstance();
        instance1 = Calendar.getInstance();//今天的日期
        instance1.set(instance1.get(Calendar.YEAR), instance1.get(Calendar.MONTH), instance1.get(Calendar.DAY_OF_MONTH));
        tv_calendarView.setText(instance1.get(Calendar.YEAR) + "年" + (instance1.get(Calendar.MONTH) + 1) + "月");
        cal.add(Calendar.MONTH, +1);
        SimpleDateFormat dft = new SimpleDateFormat("yyyy年MM月");
        tv_calendarView2.setText(dft.format(cal.getTime()));
        Calendar instance2 = Calendar.getInstance();
        // MONTH is zero-based and Calendar is lenient, so the month 11 of December rolls into
        // January of the next year; the day is 1, giving the first day of next month.
        instance2.set(instance2.get(Calendar.YEAR), instance2.get(Calendar.MONTH) + 1, 1);//下个月1号
        Calendar instance3 = Calendar.getInstance();
        // Day 0 of the month after next rolls back to the last day of next month: in March, month
        // 2 + 2 = 4 (May) with day 0 gives April 30.
        instance3.set(instance3.get(Calendar.YEAR), instance3.get(Calendar.MONTH) + 2, 0);//下个月末
        // The first calendar runs from today to the first of next month, and the second from that
        // same day to the end of next month, so the two ranges share only that one day.
        widget.state().edit()
                .setMinimumDate(instance1.getTime())
                .setMaximumDate(instance2.getTime())
                .commit();
        widget2.state().edit()
                .setMinimumDate(instance2.getTime())
                .setMaximumDate(instance3.getTime())
                .commit();
        widget.setTopbarVisible(false);
        widget2.setTopbarVisible(false);

        WindowManager wm1 = getWindowManager();
        // Each tile is one seventh of the screen width, so a week row fills the display.
        widget.setTileWidth((wm1.getDefaultDisplay().getWidth()) / 7);//设置日历格子的宽度
        widget2.setTileWidth((wm1.getDefaultDisplay().getWidth()) / 7);

        widget.setPagingEnabled(false); // 不可以左右滑动

        widget.setWeekDayFormatter(new ArrayWeekDayFormatter(getResources().getTextArray(R.array.custom_weekdays)));
        widget2.setWeekDayFormatter(new ArrayWeekDayFormatter(getResources().getTextArray(R.array.custom_weekdays)));

        // Weeks before the current one are scrolled out of view with a negative top padding: on a
        // day in week 3, two tile rows are hidden.
        int Height = (Calendar.getInstance().get(Calendar.WEEK_OF_MONTH) - 1) * widget.getTileHeight(); // 获取上面已经显示的周数乘以单周的高度
        widget.setPadding(0, -Height, 0, 0);  // 设置内容的顶部区域

        widget.setOnDateChangedListener(this);
        widget2.setOnDateChangedListener(this);

        //无预约的日期置灰不可选
        widget.addDecorator(new PrimeDayDisableDecorator(dates));
        widget2.addDecorator(new PrimeDayDisableDecorator(dates));

        childId = ParentInfo.findFirst(ParentInfo.class).getDefault_child_id();
        institutionid = ParentInfo.findFirst(ParentInfo.class).getDefault_institution_id();

        // Starts the workdates request; its result arrives in showInstitutionWorkdates, which
        // fills dates and yData.
        presenter.getInstitutionWorkdates(institutionid,childId);

        adapter = new InoculationDateAdapter(mContext, institutionRangeTimes);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);//每行3个
        recyclerview_date.setAdapter(adapter);
        recyclerview_date.setLayoutManager(layoutManager);

        widget.addDecorator(new PrimeDayDisableDecorator(dates));
        widget2.addDecorator(new PrimeDayDisableDecorator(dates));

        // recyclerview的Click监听
        adapter.setOnItemClickListener(new InoculationDateAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Highlights the tapped slot; timeRangeDate is only kept for the text shown on the
                // details screen.
                adapter.setSelectedIndex(position);
                timeRangeId = institutionRangeTimes.get(position).getTimerangeid();
                timeRangeDate = institutionRangeTimes.get(position).getTimestr();
            }
        });
    }

    /**
     * Click监听处理
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Rebuilds the visible slots from data so that only those starting after hour 12
            // remain, and clears any chosen slot.
            case R.id.tv_afternoon: //下午
                institutionRangeTimes.clear();
                timeRangeId = "";
                timeRangeDate = "";
                if (data.size() > 0) {
                    for (int i = 0; i < data.size(); i++) {
                        // The first two characters of timestr are parsed as the hour: "14:00"
                        // gives 14 (afternoon) and "08:30" gives 8 (morning); timestr must start
                        // with two digits or parseInt throws.
                        int substring = Integer.parseInt(data.get(i).getTimestr().substring(0, 2));
                        if (substring > 12) {
                            institutionRangeTimes.add(data.get(i));
                        }
                    }
                }
                if (institutionRangeTimes.size() > 0) {
                    tv_recyclerView.setVisibility(View.GONE);
                } else {
                    // The empty-list hint is shown when this half-day has no slots.
                    tv_recyclerView.setVisibility(View.VISIBLE);
                }
                tv_afternoon.setTextColor(Color.parseColor("#008445"));
                tv_morning.setTextColor(Color.parseColor("#888888"));
                tv_afternoon_line.setVisibility(View.VISIBLE);
                tv_morning_line.setVisibility(View.INVISIBLE);
                // A selected index of -1 removes the highlight, which matches the cleared
                // timeRangeId.
                adapter.setSelectedIndex(-1);
                adapter.notifyDataSetChanged();
                break;

            case R.id.tv_morning:    //上午
                institutionRangeTimes.clear();
                timeRangeId = "";
                timeRangeDate = "";
                if (data.size() > 0) {
                    for (int i = 0; i < data.size(); i++) {
                        int substring = Integer.parseInt(data.get(i).getTimestr().substring(0, 2));
                        // A slot starting at hour 12 has an hour of 12, so it falls in the morning
                        // list, not the afternoon.
                        if (substring <= 12) {
                            institutionRangeTimes.add(data.get(i));
                        }
                    }
                }
                if (institutionRangeTimes.size() > 0) {
                    tv_recyclerView.setVisibility(View.GONE);
                } else {
                    tv_recyclerView.setVisibility(View.VISIBLE);
                }
                tv_morning.setTextColor(Color.parseColor("#008445"));
                tv_afternoon.setTextColor(Color.parseColor("#888888"));
                tv_morning_line.setVisibility(View.VISIBLE);
                tv_afternoon_line.setVisibility(View.INVISIBLE);
                adapter.setSelectedIndex(-1);
                adapter.notifyDataSetChanged();
                break;

            case R.id.btn_bespeak: //预约
                // Checks run in order: date, then slot, then network; the first failure shows a
                // toast and nothing is sent.
                if (TextUtils.isEmpty(workDate)) {
                    ToastUtils.show(mContext, "请选择接种日期！");
                    return;
                }
                if (TextUtils.isEmpty(timeRangeId)) {
                    ToastUtils.show(mContext, "请选择预约时间！");
                    return;
                }
                boolean isConn = CommonUtil.hasNetwork(mContext);//判断网络是否能用
                if (!isConn) {
                    ToastUtils.show(mContext, getString(R.string.network_exception));
                    return;
                }

                // Dismissed in showreservation on a reply or in FailedError on a failure.
                progressDialog = new ProgressDialog(mContext);
                progressDialog.setMessage("请稍后...");
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();

                ParentInfo info = ParentInfo.findFirst(ParentInfo.class);
                String childId = info.getDefault_child_id();
                String pid = info.getPid();
                List<ReservationToJson> l = new ArrayList<>();
                // Walking backwards lets entries with status 0 be removed without shifting indices
                // not yet visited: statuses [0,1,0] remove index 2 and then index 0, leaving [1].
                for (int i = VaccineData.size() - 1; i >= 0; i--) {
                    if (VaccineData.get(i).getStatus() == 0) {
                        VaccineData.remove(i);
                    }
                }
                // Every remaining vaccine becomes one reservation entry that shares the same
                // child, parent, institution, date and slot, and has a reservation id of "0".
                for (int i = 0; i < VaccineData.size(); i++) {
                    ReservationToJson r = new ReservationToJson();
                    r.setChildId(childId);//孩子的ID
                    r.setInstitutionid(ParentInfo.findFirst(ParentInfo.class).getDefault_institution_id());//机构ID
                    r.setParentId(pid);//家长的ID
                    r.setRsvdate(workDate);//预约的日期
                    r.setVaccineId(VaccineData.get(i).getVaccineid());//疫苗的ID
                    r.setStepindex(VaccineData.get(i).getVaccinestepid());//接种的次数（第几次接种）
                    r.setTimerangeid(timeRangeId);//预约时间段的ID
                    r.setDisplaceVaccineId(""+VaccineData.get(i).getDisplaceVaccineId());
                    r.setReservationId("0");
                    l.add(r);
                }
                // jsonString is kept in a field because showreservation forwards it to the details
                // screen.
                jsonString = JSONObject.toJSONString(l);
                presenter.reservation(jsonString);

                break;
        }
    }

    /**
     * @OnDateSelectedListener的重写方法：当前widget中选中哪天了
     */
    @Override
    public void onDateSelected(@NonNull MaterialCalendarView widgets, @NonNull CalendarDay date, boolean selected) {
        // Only one date may be selected across both calendars, so choosing a day in one clears the
        // other before the new date's slots are requested.
        switch (widgets.getId()) {
            case R.id.calendarView:
                widget2.clearSelection();
                workDate = getSelectedDatesString();
                timeRangeId = "";
                presenter.getInstitutionRangetime(getSelectedDatesString(), institutionid);
                break;
            case R.id.calendarView2:
                widget.clearSelection();
                workDate = getSelectedDatesString2();
                timeRangeId = "";
                presenter.getInstitutionRangetime(getSelectedDatesString2(), institutionid);
                break;
        }
    }

    /**
     * 日历展示：有预约的日期可以选择，其他日期不能选择，且显示为灰色；满额的日期另行标记
     */
    @Override
    public void showInstitutionWorkdates(InstitutionWorkDateList list) {
        try {
            // Full days go only into textDate, so they are both disabled (absent from dates) and
            // marked by EventDecorator; open days go into dates and yData.
            for (int i = 0; i < list.getDto().size(); i++) {
                if (list.getDto().get(i).getIsFull() == 1) {
                    //满额
                    textDate.add(list.getDto().get(i).getValue());
                } else {
                    dates.add(list.getDto().get(i).getValue());
                    yData.add(list.getDto().get(i).getValue());
                }
            }
            widget.addDecorator(new EventDecorator(textDate));
            widget2.addDecorator(new EventDecorator(textDate));

            // These decorators are added after the sets are filled, so the calendars are decorated
            // again with the new open dates.
            widget.addDecorator(new PrimeDayDisableDecorator(dates));
            widget2.addDecorator(new PrimeDayDisableDecorator(dates));

            if (yData.size() > 0) {
                workDate = yData.get(0);
                // Builds the first day of next month without padding, for example year-4-1 in
                // March, and compares it with the first open date to decide which calendar shows
                // the preselection.
                String data1 = instance1.get(Calendar.YEAR) + "-" + (instance1.get(Calendar.MONTH) + 2) + "-1";
                String data2 = yData.get(0);
                if (CommonUtil.compare_date(data1, data2) == 1) {
                    widget.setSelectedDate(new SimpleDateFormat("yyyy-MM-dd").parse(yData.get(0)));//设置预约日期
                } else {
                    widget2.setSelectedDate(new SimpleDateFormat("yyyy-MM-dd").parse(yData.get(0)));
                }
                // Loads the slots for the preselected date, just as a tap on that date would.
                presenter.getInstitutionRangetime(yData.get(0), institutionid);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 预约日期点击后，显示相应信息
     */
    @Override
    public void showInstitutionRangetime(InstitutionRangeTimeList list) {
        // The previous day's slots are dropped first, and only a response with rmid 0 refills
        // data. Otherwise no slot is shown.
        data.clear();
        if (list != null && list.getRm().getRmid() == 0) {
            data = list.getDto();
        }
        institutionRangeTimes.clear();
        if (data.size() > 0) {
            for (int i = 0; i < data.size(); i++) {
                // A new date always opens on the morning tab, using the same hour rule as the tab
                // handler.
                int substring = Integer.parseInt(data.get(i).getTimestr().substring(0, 2));
                if (substring <= 12) {
                    institutionRangeTimes.add(data.get(i));
                }
            }
        }
        tv_morning.setTextColor(Color.parseColor("#008445"));
        tv_afternoon.setTextColor(Color.parseColor("#888888"));
        tv_morning_line.setVisibility(View.VISIBLE);
        tv_afternoon_line.setVisibility(View.INVISIBLE);
        adapter.setSelectedIndex(-1);
        adapter.notifyDataSetChanged();
        if (institutionRangeTimes.size() > 0) {
            tv_recyclerView.setVisibility(View.GONE);
        } else {
            tv_recyclerView.setVisibility(View.VISIBLE);
            // When the morning is empty, the afternoon tab is opened instead; if that is empty
            // too, the hint stays visible.
            tv_afternoon.performClick();
        }
    }

    /**
     * 预约确认刷新，成功后跳入预约详情页面InoculationDetailsActivity
     */
    @Override
    public void showreservation(String result) {
        // The dialog was created in the book handler just before the reservation request that
        // leads here.
        progressDialog.dismiss();
        if (result != null && !result.equals("")) {
            intent = new Intent(mContext, InoculationDetailsActivity.class);
            intent.putExtra("institutionName", ParentInfo.findFirst(ParentInfo.class).getDefault_institution_name());
            intent.putExtra("babyName", ParentInfo.findFirst(ParentInfo.class).getBaby_name());
            // Joins the booked date and the slot text so the details screen shows both.
            intent.putExtra("workDate", workDate + " " + timeRangeDate);
            intent.putExtra("jsonString", jsonString);
            startActivity(intent);
            // Finishing removes this screen, so going back from the details screen skips it.
            finish();
        }
    }

    @Override
    public void FailedError(ApiException e) {
        // Failures can also come from the workdates or slot requests, which run before any dialog
        // exists, so the dialog may still be null.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * 日历点击有预约时间的，返回日期
     */
    private String getSelectedDatesString() {
        // Formats the first calendar's selected day as yyyy-MM-dd, the form used for workDate and
        // the slot request.
        CalendarDay date = widget.getSelectedDate();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return simpleDateFormat.format(date.getDate());
    }
    /**
     * Does the same as the method above for the second calendar.
     */
    private String getSelectedDatesString2() {
        CalendarDay date = widget2.getSelectedDate();
        SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("yyyy-MM-dd");
        return simpleDateFormat2.format(date.getDate());
    }

    /**
     * 日历控件：不在可预约日期中的日期禁用
     */
    private static class PrimeDayDisableDecorator implements DayViewDecorator {
        /**
         * The set is shared by reference with the activity's dates field, not copied.
         */
        HashSet<String> dates;

        public PrimeDayDisableDecorator(HashSet<String> date) {
            this.dates = date;
        }

        @Override
        public boolean shouldDecorate(CalendarDay day) {
            // The month is read as zero-based and shifted by one; the date string is then built
            // without padding, such as year-3-5.
            int month = day.getMonth() + 1;
            String data = day.getYear() + "-" + month + "-" + day.getDay();
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                SimpleDateFormat e = new SimpleDateFormat("yyyy-MM-dd");
                // Parsing and reformatting pads the result to year-03-05 so it can match the set
                // entries; if parsing fails, the unpadded string is kept and will not match.
                data = e.format(sdf.parse(data));
            } catch (Exception ignored) {
            }

            // Returns true, meaning the day is disabled, for every day not listed as open,
            // including full days and days before the first response.
            return !dates.contains(data);
        }

        @Override
        public void decorate(DayViewFacade view) {
            // Disabled days cannot be selected, so onDateSelected only fires for open dates.
            view.setDaysDisabled(true);
        }
    }

    // 友盟统计
    @Override
    protected void onResume() {
        super.onResume();
        // Each onResume/onPageStart pair here is matched by onPause/onPageEnd below under the same
        // page name.
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("InoculationActivity");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("InoculationActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching on destroy keeps late responses from reaching this view after the screen is
        // gone.
        presenter.detachView();
    }
}
