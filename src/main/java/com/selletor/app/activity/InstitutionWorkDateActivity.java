/*
 * Loads the institution's work dates for the default child, keeps the open ones as SelectableDate
 * entries and shows them on three calendar grids, one per ViewFlipper. getInstitutionWorkDate
 * posts the request. On success showDates fills selectableDate and builds the three
 * CalendarAdapter grids. Each grid's click listener looks the tapped day up in selectableDate and
 * returns it on a match. selectableDate is the state shared by loading and clicks, so a tap only
 * counts once the list is filled.
 */
package com.selletor.app.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.selletor.app.R;
import com.selletor.app.adapter.CalendarAdapter;
import com.selletor.app.db.ParentInfo;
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

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 选择接种日期: this month and the next two as calendars. Only the institution's work dates that are
 * not full (isFull != 1) can be picked; picking one finishes with result code 1003 and the extras
 * "dateValue" and "dateText" (both the date as "yyyy-MM-dd"). The "yearSelected", "monthSelected"
 * and "daySelected" extras mark an earlier pick.
 */
public class InstitutionWorkDateActivity extends BaseActivity {

    private Context mContext;
    private String institutionId;
    /**
     * Date of an earlier pick. A 0 in any of the three, which is the default when an extra is
     * missing, means no day is highlighted.
     */
    private int yearSelected;
    private int monthSelected;
    private int daySelected;
    private ProgressBar probar;
    /**
     * Open work dates parsed by showDates; the grids' click listener searches this list to accept
     * a tapped day.
     */
    private final List<SelectableDate> selectableDate = new ArrayList<SelectableDate>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_institution_workdate);
        mContext = this;
        institutionId = getIntent().getStringExtra("institutionId");
        yearSelected = getIntent().getIntExtra("yearSelected", 0);
        monthSelected = getIntent().getIntExtra("monthSelected", 0);
        daySelected = getIntent().getIntExtra("daySelected", 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            findViewById(R.id.top1).setVisibility(View.VISIBLE);
        }
        ((TextView) findViewById(R.id.title)).setText("选择接种日期");
        findViewById(R.id.backLayout).setVisibility(View.VISIBLE);
        probar = (ProgressBar) findViewById(R.id.probar);
        ((ViewFlipper) findViewById(R.id.flipper)).removeAllViews();
        ((ViewFlipper) findViewById(R.id.flipper1)).removeAllViews();
        ((ViewFlipper) findViewById(R.id.flipper2)).removeAllViews();
        // The flippers were emptied just above, so each holds only the grid that showDates adds.
        // If the request fails they stay empty.
        getInstitutionWorkDate();
    }

    private void getInstitutionWorkDate() {
        // Without a network the screen only shows a toast: the progress bar stays hidden and no
        // calendar is built.
        if (!CommonUtil.hasNetwork(mContext)) {
            ToastUtils.show(mContext, getString(R.string.network_exception));
            return;
        }
        probar.setVisibility(View.VISIBLE);
        HttpParams params = new HttpParams();
        params.put("childid", ParentInfo.findFirst(ParentInfo.class).getDefault_child_id());
        params.put("institutionid", institutionId);
        HttpClientUtil.getInstance().BaseHttpPost(mContext, RequestUrl.getInstance().GET_INSTITUTION_WORKDATES, params,
                new InstitutionWorkDateParse(), new ICallBack<InstitutionWorkDateList>() {
                    @Override
                    public void onError(ApiException e) {
                        // On both error and success the spinner is replaced by hideView; an error
                        // leaves the calendars empty.
                        findViewById(R.id.hideView).setVisibility(View.VISIBLE);
                        probar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onSuccess(InstitutionWorkDateList t) {
                        findViewById(R.id.hideView).setVisibility(View.VISIBLE);
                        probar.setVisibility(View.GONE);
                        // Only an rmid of 0 with a non-null dto counts as a good reply; any other
                        // reply also leaves the calendars empty.
                        if (t != null && t.getRm().getRmid() == 0 && t.getDto() != null) {
                            showDates(t.getDto());
                        }
                    }
                });
    }

    private void showDates(List<InstitutionWorkDate> dates) {
        selectableDate.clear();
        for (InstitutionWorkDate iwd : dates) {
            // Full days (isFull 1) and entries with no value are skipped, so they can never be
            // picked.
            if (iwd.getIsFull() == 1 || iwd.getValue() == null) {
                continue;
            }
            String[] parts = iwd.getValue().split("-");
            if (parts.length < 3) {
                continue;
            }
            SelectableDate sd = new SelectableDate();
            sd.setYear(Integer.parseInt(parts[0].trim()));
            sd.setMonth(Integer.parseInt(parts[1].trim()));
            // Only the first two characters of the day part are read, so text after the day is
            // dropped: a third part of "07T08:00" gives 7, and a one-digit "7" also gives 7.
            sd.setDay(Integer.parseInt(parts[2].trim().substring(0, Math.min(2, parts[2].trim().length()))));
            sd.setText(iwd.getValue());
            sd.setValue(iwd.getValue());
            selectableDate.add(sd);
        }
        Calendar today = Calendar.getInstance();
        int year = today.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so 1 is added to match the 1 to 12 months parsed from the
        // server dates.
        int month = today.get(Calendar.MONTH) + 1;
        int day = today.get(Calendar.DAY_OF_MONTH);
        int[] flippers = {R.id.flipper, R.id.flipper1, R.id.flipper2};
        int[] titles = {R.id.currentMonth, R.id.currentMonth1, R.id.currentMonth2};
        for (int i = 0; i < 3; i++) {
            // The three adapters differ only in i, so CalendarAdapter decides which month each
            // grid shows; the title below reads that month back from the adapter.
            CalendarAdapter cal = new CalendarAdapter(mContext, getResources(), i, 0, year, month, day);
            cal.setSelectableDay(selectableDate);
            if (yearSelected != 0 && monthSelected != 0 && daySelected != 0) {
                cal.setSelectedDay(yearSelected, monthSelected, daySelected);
            }
            ((ViewFlipper) findViewById(flippers[i])).addView(createGrid(cal));
            ((TextView) findViewById(titles[i])).setText(cal.getShowYear() + "年" + cal.getShowMonth() + "月");
        }
    }

    private GridView createGrid(final CalendarAdapter cal) {
        GridView grid = new GridView(this);
        // Seven columns, one per weekday. The transparent selector keeps a tapped cell from
        // getting the default highlight.
        grid.setNumColumns(7);
        grid.setGravity(Gravity.CENTER_VERTICAL);
        grid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        grid.setVerticalSpacing(1);
        grid.setHorizontalSpacing(1);
        grid.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        grid.setAdapter(cal);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only cells of the shown month count (see CalendarAdapter's positions).
                if (position < cal.getStartPositon() - 7 || position > cal.getEndPosition() - 7) {
                    return;
                }
                // The adapter gives the year, month and day as strings, so they are parsed to
                // compare with the SelectableDate fields. A tapped day with no match, such as a
                // full or non-work day, does nothing.
                int y = Integer.parseInt(cal.getShowYear());
                int m = Integer.parseInt(cal.getShowMonth());
                int d = Integer.parseInt(cal.getDateByClickItem(position));
                for (SelectableDate sd : selectableDate) {
                    if (sd.getYear() == y && sd.getMonth() == m && sd.getDay() == d) {
                        cal.setSelectedDay(y, m, d);
                        cal.notifyDataSetChanged();
                        // Both extras carry the server's raw date value. The first match ends the
                        // screen.
                        setResult(IConstant.choose_workdate_res, new Intent().putExtra("dateValue", sd.getValue()).putExtra("dateText", sd.getValue()));
                        finish();
                        return;
                    }
                }
            }
        });
        return grid;
    }
}
