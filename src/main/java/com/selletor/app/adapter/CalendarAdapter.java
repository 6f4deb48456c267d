package com.selletor.app.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selletor.app.entity.SelectableDate;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * One month as a 7-column grid of 42 day cells (weeks start on Sunday); cells before and after the
 * month show the neighbouring months' days. The shown month is monthC + jumpMonth in yearC +
 * jumpYear, carried over into the next or previous year when it leaves 1..12.
 *
 * getStartPositon()/getEndPosition() count as if a 7-cell weekday header row came first: the
 * month's first day sits at grid position getStartPositon() - 7 and its last day at
 * getEndPosition() - 7.
 */
public class CalendarAdapter extends BaseAdapter {
    private static final int CELLS = 42;
    private static final int HEADER = 7;

    private Context context;
    private Resources res;
    private int showYear;
    private int showMonth;
    private int firstDayOffset;
    private int daysOfMonth;
    private String[] dayNumber = new String[CELLS];
    private List<SelectableDate> selectable = new ArrayList<SelectableDate>();
    private int selectedYear;
    private int selectedMonth;
    private int selectedDay;

    public CalendarAdapter(Context context, Resources res, int jumpMonth, int jumpYear, int yearC, int monthC, int dayC) {
        this.context = context;
        this.res = res;
        int year = yearC + jumpYear;
        int month = monthC + jumpMonth;
        // Months outside 1..12 roll into the following or preceding years.
        year += Math.floorDiv(month - 1, 12);
        month = Math.floorMod(month - 1, 12) + 1;
        showYear = year;
        showMonth = month;
        fillDays();
    }

    private void fillDays() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(showYear, showMonth - 1, 1);
        firstDayOffset = c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        daysOfMonth = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        c.add(Calendar.MONTH, -1);
        int daysOfPrevMonth = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int i = 0; i < CELLS; i++) {
            int day;
            if (i < firstDayOffset) {
                day = daysOfPrevMonth - firstDayOffset + 1 + i;
            } else if (i < firstDayOffset + daysOfMonth) {
                day = i - firstDayOffset + 1;
            } else {
                day = i - firstDayOffset - daysOfMonth + 1;
            }
            dayNumber[i] = String.valueOf(day);
        }
    }

    /**
     * Days that may be picked; every other day of the month is drawn as unavailable.
     */
    public void setSelectableDay(List<SelectableDate> dates) {
        selectable = dates == null ? new ArrayList<SelectableDate>() : dates;
    }

    /**
     * Marks the picked day. It shows only when it falls in this adapter's month.
     */
    public void setSelectedDay(int year, int month, int day) {
        selectedYear = year;
        selectedMonth = month;
        selectedDay = day;
    }

    public String getShowYear() {
        return String.valueOf(showYear);
    }

    public String getShowMonth() {
        return String.valueOf(showMonth);
    }

    public int getStartPositon() {
        return firstDayOffset + HEADER;
    }

    public int getEndPosition() {
        return firstDayOffset + daysOfMonth - 1 + HEADER;
    }

    /**
     * The day number shown in the cell, e.g. "15".
     */
    public String getDateByClickItem(int position) {
        return dayNumber[position];
    }

    private boolean inMonth(int position) {
        return position >= firstDayOffset && position < firstDayOffset + daysOfMonth;
    }

    private boolean isSelectable(int day) {
        for (SelectableDate sd : selectable) {
            if (sd.getYear() == showYear && sd.getMonth() == showMonth && sd.getDay() == day) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getCount() {
        return CELLS;
    }

    @Override
    public Object getItem(int position) {
        return dayNumber[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv;
        if (convertView instanceof TextView) {
            tv = (TextView) convertView;
        } else {
            tv = new TextView(context);
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, res.getDisplayMetrics());
            tv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        }
        tv.setText(dayNumber[position]);
        tv.setTypeface(Typeface.DEFAULT);
        tv.setBackgroundColor(Color.TRANSPARENT);
        if (!inMonth(position)) {
            tv.setTextColor(Color.parseColor("#CCCCCC"));
            return tv;
        }
        int day = Integer.parseInt(dayNumber[position]);
        if (selectedYear == showYear && selectedMonth == showMonth && selectedDay == day) {
            tv.setTextColor(Color.WHITE);
            tv.setBackgroundColor(Color.parseColor("#00A1E9"));
            tv.setTypeface(Typeface.DEFAULT_BOLD);
        } else if (isSelectable(day)) {
            tv.setTextColor(Color.parseColor("#00A1E9"));
            tv.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            tv.setTextColor(Color.parseColor("#999999"));
        }
        return tv;
    }
}
