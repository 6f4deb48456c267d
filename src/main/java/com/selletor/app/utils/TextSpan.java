package com.selletor.app.utils;

import android.text.style.ForegroundColorSpan;

/** Text colour span for calendar days (the calendar decorator marks days with it). */
public class TextSpan extends ForegroundColorSpan {

    public TextSpan(int color) {
        super(color);
    }
}
