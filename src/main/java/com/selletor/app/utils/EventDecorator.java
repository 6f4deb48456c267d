/*
 * Marks the calendar days whose date, written as yyyy-MM-dd, appears in the given set, drawing
 * those days with a red TextSpan.
 */
package com.selletor.app.utils;

import android.graphics.Color;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

import java.text.SimpleDateFormat;
import java.util.HashSet;

/**
 * 用于日历控件Decorator的监听。
 */
public class EventDecorator implements DayViewDecorator {

    private HashSet<String> dates;

    public EventDecorator(HashSet<String> dates) {
        // Copies the set, so later changes to the caller's set do not change which days are
        // marked.
        this.dates = new HashSet<String>(dates);
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {

        int month=day.getMonth()+1;
        String data=day.getYear()+"-"+month+"-"+day.getDay();
        try {
            SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
            // Parsing and formatting again pads single digits, so a month or day of 3 becomes 03
            // and matches set entries; if parsing fails, the unpadded text is compared as it is.
            data=sdf.format(sdf.parse(data)) ;
        } catch (Exception e) {

        }

        return dates.contains(data);
    }

    @Override
    public void decorate(DayViewFacade view) {

        view.addSpan(new TextSpan(Color.RED));

    }

}
