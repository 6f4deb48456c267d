/*
 * Lets the user pick a date from three month calendars for an institution and exam item, and
 * returns the chosen date to the caller. The constructor fixes today's year, month and day.
 * onCreate reads the extras, including an optional preselected date, then wires the header views,
 * the gesture detector and three emptied ViewFlippers before requesting the work dates. On success
 * each returned value is split into a SelectableDate, and three CalendarAdapters are built for
 * this month and the next two. Each adapter is wrapped in a GridView from addGridView and added to
 * its own flipper. Tapping a day that matches a SelectableDate sets result code
 * choose_workdate_res and finishes.
 */
package com.selletor.app.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.selletor.app.R;
import com.selletor.app.adapter.CalendarAdapter;
import com.selletor.app.entity.InstitutionWorkDate;
import com.selletor.app.entity.InstitutionWorkDateList;
import com.selletor.app.entity.SelectableDate;
import com.selletor.app.interfaces.ICallBack;
import com.selletor.app.interfaces.IConstant;
import com.selletor.app.net.HttpClientUtil;
import com.selletor.app.net.RequestUrl;
import com.selletor.app.parse.InstitutionWorkDateParse;
import com.selletor.app.utils.CommonUtil;
import com.selletor.app.utils.ToastUtils;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.model.HttpParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ErbaoInWorkDateActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds the dates from the last successful response, in server order.
     */
    private List<InstitutionWorkDate> data = new ArrayList<InstitutionWorkDate>();
    private String institutionId;
    private String examItemId;

    /**
     * Optional preselected date from the Intent; 0 means absent, and it is applied only when all
     * three are nonzero.
     */
    private int yearSelected;
    private int monthSelected;
    private int daySelected;
    private Context mContext;

    /**
     * Created in onCreate before any grid exists; every grid built by addGridView forwards its
     * touches here.
     */
    private GestureDetector gestureDetector = null;
    /**
     * calV shows the current month, calV1 the next and calV2 the one after; each pairs with the
     * flipper, grid and header of the same suffix.
     */
    private CalendarAdapter calV = null;
    private CalendarAdapter calV1 = null;
    private CalendarAdapter calV2 = null;
    private ViewFlipper flipper = null;
    private ViewFlipper flipper1 = null;
    private ViewFlipper flipper2 = null;
    private TextView currentMonth;
    private TextView currentMonth1;
    private TextView currentMonth2;
    private GridView gridView = null;
    private GridView gridView1 = null;
    private GridView gridView2 = null;
    private ImageView prevMonth;
    private ImageView nextMonth;

    /**
     * Static, so shared by every instance; both are passed as offsets to each CalendarAdapter and
     * stay 0 in this class.
     */
    private static int jumpMonth = 0;
    private static int jumpYear = 0;

    /**
     * Today's date parts, set once in the constructor.
     */
    private int year_c = 0;
    private int month_c = 0;
    private int day_c = 0;
    private String currentDate = "";
    private ProgressBar probar;

    /**
     * Passed to enterNextMonth and enterPrevMonth; nothing in this class changes it from 0.
     */
    private int gvFlag = 0;

    /**
     * Rebuilt from each successful response and used as the lookup table for day clicks.
     */
    private List<SelectableDate> selectableDate = new ArrayList<SelectableDate>();

    /**
     * Runs when the instance is created, so "today" is fixed then. The "yyyy-M-d" pattern writes
     * no leading zeros (month 3, not 03), and splitting on '-' always yields the three numeric
     * parts parsed below.
     */
    public ErbaoInWorkDateActivity() {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
        currentDate = sdf.format(date); // 现在当期日期
        year_c = Integer.parseInt(currentDate.split("-")[0]);
        month_c = Integer.parseInt(currentDate.split("-")[1]);
        day_c = Integer.parseInt(currentDate.split("-")[2]);
    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_institution_workdate);
        institutionId = getIntent().getStringExtra("institutionId");
        examItemId = getIntent().getStringExtra("examItemId");
        // getIntExtra returns the default 0 when the caller did not put the value.
        yearSelected = getIntent().getIntExtra("yearSelected", 0);
        monthSelected = getIntent().getIntExtra("monthSelected", 0);
        daySelected = getIntent().getIntExtra("daySelected", 0);
        // Set before the request, because the network callbacks and the adapters built in them use
        // mContext.
        mContext = this;
        initView();

        // These lookups must come before setListener, which registers clicks on prevMonth and
        // nextMonth.
        currentMonth = (TextView) findViewById(R.id.currentMonth);
        currentMonth1 = (TextView) findViewById(R.id.currentMonth1);
        currentMonth2 = (TextView) findViewById(R.id.currentMonth2);
        prevMonth = (ImageView) findViewById(R.id.prevMonth);
        nextMonth = (ImageView) findViewById(R.id.nextMonth);
        setListener();
        gestureDetector = new GestureDetector(this, new MyGestureListener());
        flipper = (ViewFlipper) findViewById(R.id.flipper);
        // Each flipper is emptied so it holds only the grid that onSuccess later adds at index 0.
        flipper.removeAllViews();
        flipper1 = (ViewFlipper) findViewById(R.id.flipper1);
        flipper1.removeAllViews();
        flipper2 = (ViewFlipper) findViewById(R.id.flipper2);
        flipper2.removeAllViews();

        // Requested last, after the flippers are ready, since onSuccess adds grids to them.
        getInstitutionWorkDate();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { // KitKat
            LinearLayout top1 = (LinearLayout) findViewById(R.id.top1);
            top1.setVisibility(View.VISIBLE);
        }
        probar = (ProgressBar) findViewById(R.id.probar);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText("选择接种日期");
        LinearLayout backLayout = (LinearLayout) findViewById(R.id.backLayout);
        backLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 切换到下一个月（当前为空实现）
     */
    private void enterNextMonth(int gvFlag) {
    }

    /**
     * 切换到上一个月（当前为空实现）
     */
    private void enterPrevMonth(int gvFlag) {
    }

    /**
     * 将日历当前显示的年月写到标题栏
     */
    public void addTextToTopTextView(TextView view, CalendarAdapter calendar) {
        // Builds the text as year + 年 + month + 月 plus a tab, from the year and month the adapter
        // reports as shown.
        StringBuffer textDate = new StringBuffer();
        textDate.append(calendar.getShowYear()).append("年").append(calendar.getShowMonth()).append("月").append("\t");
        view.setText(textDate);
    }

    /**
     * 添加gridview
     */
    private GridView addGridView(GridView gd, final CalendarAdapter cal) {
        // Each call builds a new GridView; callers keep the returned grid.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        int Width = display.getWidth();
        int Height = display.getHeight();
        GridView gd1 = new GridView(this);

        // Seven columns, one per weekday.
        gd1.setNumColumns(7);
        gd1.setColumnWidth(40);
        if (Width == 720 && Height == 1280) {
            gd1.setColumnWidth(40);
        }

        gd1.setGravity(Gravity.CENTER_VERTICAL);
        gd1.setSelector(new ColorDrawable(Color.TRANSPARENT)); // 去掉GridView选中时的背景色
        gd1.setVerticalSpacing(1);
        gd1.setHorizontalSpacing(1);

        // Returns the detector's result, so a recognised fling consumes the touch.
        gd1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 将gridview中的触摸事件回传给gestureDetector
                return ErbaoInWorkDateActivity.this.gestureDetector.onTouchEvent(event);
            }
        });
        gd1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
                int startPosition = cal.getStartPositon();
                int endPosition = cal.getEndPosition();
                // Accepts a position only if it is at least startPosition - 7 and at most
                // endPosition - 7. For example, with start 3 and end 33, positions 0 to 26 pass
                // and the rest are ignored.
                if (startPosition <= position + 7 && position <= endPosition - 7) {
                    // Only the text before the first '.' is used as the day number.
                    String scheduleDay = cal.getDateByClickItem(position).split("\\.")[0]; // 这一天的阳历
                    String scheduleYear = cal.getShowYear();
                    String scheduleMonth = cal.getShowMonth();

                    boolean selectable = false;
                    String dateValue = null;
                    String dateText = null;
                    // The first entry matching year, month and day wins.
                    for (SelectableDate sd : selectableDate) {
                        if (sd.getYear() == Integer.parseInt(scheduleYear) && sd.getMonth() == Integer.parseInt(scheduleMonth) && sd.getDay() == Integer.parseInt(scheduleDay)) {
                            selectable = true;
                            dateValue = sd.getValue();
                            dateText = sd.getValue();
                            break;
                        }
                    }

                    // A day with no matching entry does nothing; the activity stays open.
                    if (selectable) {
                        // Marks the tapped day and repaints the grid before the activity finishes.
                        cal.setSelectedDay(Integer.parseInt(scheduleYear), Integer.parseInt(scheduleMonth), Integer.parseInt(scheduleDay));
                        cal.notifyDataSetChanged();
                        // Result code choose_workdate_res is returned with dateValue and dateText, both taken
                        // from the matching entry's getValue(). setResult does not start
                        // ReservationActivity; the Intent only carries the extras.
                        setResult(IConstant.choose_workdate_res, new Intent(mContext, ReservationActivity.class).putExtra("dateValue", dateValue).putExtra("dateText", dateText));
                        finish();
                    }
                }

            } // end onItemClick
        });
        gd1.setLayoutParams(params);
        return gd1;
    }

    /**
     * 设置监听
     */
    private void setListener() {
        prevMonth.setOnClickListener(this); // 上一个月
        nextMonth.setOnClickListener(this); // 下一个月
    }

    /**
     * 预约接种时间
     */
    private void getInstitutionWorkDate() {
        // With no network only a toast is shown; the flippers stay empty, so no day can be tapped.
        if (!CommonUtil.hasNetwork(mContext)) {
            ToastUtils.show(mContext, getString(R.string.network_exception));
        } else {
            probar.setVisibility(View.VISIBLE);
            HttpParams params = new HttpParams();
            params.put("institutionid", institutionId);
            params.put("examItemId", examItemId);
            HttpClientUtil.getInstance().BaseHttpPost(mContext, RequestUrl.getInstance().GET_EXAMINSTITUTIONWORKDATES,
                    params, new InstitutionWorkDateParse(), new ICallBack<InstitutionWorkDateList>() {

                        @Override
                        public void onError(ApiException e) {
                            // On error, hideView is shown and a network message is toasted; no
                            // calendar is built.
                            findViewById(R.id.hideView).setVisibility(View.VISIBLE);
                            probar.setVisibility(View.GONE);
                            ToastUtils.show(mContext, getString(R.string.network_exception));
                        }

                        @Override
                        public void onSuccess(InstitutionWorkDateList t) {
                            findViewById(R.id.hideView).setVisibility(View.VISIBLE);
                            probar.setVisibility(View.GONE);
                            // Calendars are built only for a non-null result with rmid 0.
                            if (t != null && t.getRm().getRmid() == 0) {
                                List<InstitutionWorkDate> temp = t.getDto();
                                data.clear();
                                data.addAll(temp);

                                selectableDate.clear();
                                for (InstitutionWorkDate iwd : temp) {
                                    SelectableDate sd = new SelectableDate();
                                    // Each value must hold three dash-separated numbers in year,
                                    // month, day order; anything else makes parseInt or the index
                                    // throw.
                                    String[] valueArray = iwd.getValue().split("-");
                                    sd.setYear(Integer.parseInt(valueArray[0]));
                                    sd.setMonth(Integer.parseInt(valueArray[1]));
                                    sd.setDay(Integer.parseInt(valueArray[2]));
                                    // The text is stored, but a click returns getValue() for both
                                    // extras.
                                    sd.setText(iwd.getText());
                                    sd.setValue(iwd.getValue());
                                    selectableDate.add(sd);
                                }

                                // The three adapters differ only in the month argument: month_c,
                                // month_c + 1 and month_c + 2. The month is passed as is, so it
                                // can exceed 12. All three share the same selectable list.
                                calV = new CalendarAdapter(mContext, getResources(), jumpMonth, jumpYear,
                                        year_c, month_c, day_c);
                                calV.setSelectableDay(selectableDate);
                                // The preselection is given to all three adapters, so whichever
                                // month contains it highlights it.
                                if (yearSelected != 0 && monthSelected != 0 && daySelected != 0) {
                                    calV.setSelectedDay(yearSelected, monthSelected, daySelected);
                                }

                                calV1 = new CalendarAdapter(mContext, getResources(), jumpMonth, jumpYear,
                                        year_c, month_c + 1, day_c);
                                calV1.setSelectableDay(selectableDate);
                                if (yearSelected != 0 && monthSelected != 0 && daySelected != 0) {
                                    calV1.setSelectedDay(yearSelected, monthSelected, daySelected);
                                }

                                calV2 = new CalendarAdapter(mContext, getResources(), jumpMonth, jumpYear,
                                        year_c, month_c + 2, day_c);
                                calV2.setSelectableDay(selectableDate);
                                if (yearSelected != 0 && monthSelected != 0 && daySelected != 0) {
                                    calV2.setSelectedDay(yearSelected, monthSelected, daySelected);
                                }
                                // Each grid gets its adapter and is put at index 0 of its flipper.
                                gridView = addGridView(gridView, calV);
                                gridView.setAdapter(calV);
                                flipper.addView(gridView, 0);

                                gridView1 = addGridView(gridView1, calV1);
                                gridView1.setAdapter(calV1);
                                flipper1.addView(gridView1, 0);

                                gridView2 = addGridView(gridView2, calV2);
                                gridView2.setAdapter(calV2);
                                flipper2.addView(gridView2, 0);

                                // Headers are filled from the adapters, so they match the months
                                // actually shown.
                                addTextToTopTextView(currentMonth, calV);
                                addTextToTopTextView(currentMonth1, calV1);
                                addTextToTopTextView(currentMonth2, calV2);
                            }
                        }
                    });
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches the arrow clicks by view id, passing the current gvFlag.
        switch (v.getId()) {
            case R.id.nextMonth: // 下一个月
                enterNextMonth(gvFlag);
                break;
            case R.id.prevMonth: // 上一个月
                enterPrevMonth(gvFlag);
                break;
            default:
                break;
        }
    }

    /**
     * 手势监听类
     */
    private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            boolean result = false;
            // A horizontal drag of more than 120 pixels counts as a swipe. For example, going from
            // x 400 to x 250 gives 150, which moves to the next month; from 250 to 400 gives -150,
            // which moves to the previous one. The method returns true only in these two cases.
            if (e1.getX() - e2.getX() > 120) { // 像左滑动
                enterNextMonth(gvFlag);
                result = true;
            } else if (e1.getX() - e2.getX() < -120) { // 向右滑动
                enterPrevMonth(gvFlag);
                result = true;
            }
            return result;
        }
    }

    /**
     * Lists InstitutionWorkDate entries by their text, using the same row layout as the time-slot
     * list but reading only its tv field.
     */
    class WorkDateAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<InstitutionWorkDate> list;

        public WorkDateAdapter(List<InstitutionWorkDate> list) {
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
                convertView = inflater.inflate(R.layout.erbao_institution_workdate_list_item, null);
                holder = new ViewHolder();
                holder.tv = (TextView) convertView.findViewById(R.id.tv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            InstitutionWorkDate iwd = list.get(position);
            holder.tv.setText(iwd.getText());

            return convertView;
        }

        private class ViewHolder {
            TextView tv;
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
