package com.selletor.app.utils;

import android.app.Activity;

/** The same date picker dialog as DateTimeUtils, under the name most screens use. */
public class DateUtils extends DateTimeUtils {

    public DateUtils(Activity activity, String initDateTime) {
        super(activity, initDateTime);
    }
}
