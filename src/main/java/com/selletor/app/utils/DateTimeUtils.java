package com.selletor.app.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Date picker dialog for a date text field: new DateTimeUtils(activity, initialText)
 * .dateTimePicKDialog(textView). The picker starts at the "yyyy-MM-dd" date that initialText
 * begins with (today when it has none). On "确定" the picked date replaces the date at the start
 * of the field's text, and whatever followed that date (e.g. " 00:00:00起期") is kept; a field
 * without a leading date gets just "yyyy-MM-dd".
 */
public class DateTimeUtils {

    private static final String PATTERN = "yyyy-MM-dd";

    private final Activity activity;
    private final Calendar initial = Calendar.getInstance();

    public DateTimeUtils(Activity activity, String initDateTime) {
        this.activity = activity;
        String date = leadingDate(initDateTime);
        if (date != null) {
            try {
                initial.setTime(new SimpleDateFormat(PATTERN, Locale.CHINA).parse(date));
            } catch (ParseException ignored) {
                // keeps today
            }
        }
    }

    public AlertDialog dateTimePicKDialog(final TextView target) {
        final DatePicker picker = new DatePicker(activity);
        picker.init(initial.get(Calendar.YEAR), initial.get(Calendar.MONTH),
                initial.get(Calendar.DAY_OF_MONTH), null);
        return new AlertDialog.Builder(activity)
                .setTitle("选择日期")
                .setView(picker)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        picker.clearFocus();
                        Calendar c = Calendar.getInstance();
                        c.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
                        target.setText(apply(target.getText().toString(),
                                new SimpleDateFormat(PATTERN, Locale.CHINA).format(c.getTime())));
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /** The field text with its leading date replaced by date (or just date). */
    static String apply(String current, String date) {
        String lead = leadingDate(current);
        if (lead == null) {
            return date;
        }
        return date + current.substring(current.indexOf(lead) + lead.length());
    }

    private static String leadingDate(String text) {
        if (text == null) {
            return null;
        }
        text = text.trim();
        if (text.length() >= 10 && text.substring(0, 10).matches("\\d{4}-\\d{2}-\\d{2}")) {
            return text.substring(0, 10);
        }
        return null;
    }
}
