/*
 * The fields hold the values before the pickers exist. onCreate builds the pickers from them, and
 * setDate updates them directly if the pickers are already built. "确定" copies the pickers back
 * into the fields, closes the dialog, then notifies the listener. The constructor starts at the
 * current date and time.
 */
package com.selletor.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

/**
 * Birth date and time picker dialog: setDate(year, month 1-12, day, hour, minute) sets where it
 * starts; "确定" hands the picked parts to the OnBirthListener as numbers in text (month 1-12)
 * and closes the dialog, "取消" just closes it.
 */
public class ChangeBirthDialog extends Dialog {

    /**
     * Values arrive as unpadded decimal text, for example month "3" and minute "5".
     */
    public interface OnBirthListener {
        void onClick(String year, String month, String day, String hour, String min);
    }

    /**
     * month is stored as 1-12, while DatePicker uses 0-11, hence the -1 and +1 around each picker
     * call.
     */
    private int year;
    private int month;
    private int day;
    private int hour;
    private int minute;
    private OnBirthListener listener;
    private DatePicker datePicker;
    private TimePicker timePicker;

    public ChangeBirthDialog(Context context) {
        super(context);
        java.util.Calendar now = java.util.Calendar.getInstance();
        setDate(now.get(java.util.Calendar.YEAR), now.get(java.util.Calendar.MONTH) + 1,
                now.get(java.util.Calendar.DAY_OF_MONTH), now.get(java.util.Calendar.HOUR_OF_DAY),
                now.get(java.util.Calendar.MINUTE));
    }

    /**
     * Before the dialog is first shown this only sets the fields; afterwards it also moves the
     * pickers, for example month 3 becomes picker month 2.
     */
    public void setDate(int year, int month, int day, int hour, int minute) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.hour = hour;
        this.minute = minute;
        if (datePicker != null) {
            datePicker.updateDate(year, month - 1, day);
            timePicker.setCurrentHour(hour);
            timePicker.setCurrentMinute(minute);
        }
    }

    public void setBirthdayListener(OnBirthListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        Context c = getContext();
        LinearLayout box = new LinearLayout(c);
        box.setOrientation(LinearLayout.VERTICAL);
        datePicker = new DatePicker(c);
        // Dates after today cannot be picked.
        datePicker.setMaxDate(System.currentTimeMillis());
        datePicker.init(year, month - 1, day, null);
        timePicker = new TimePicker(c);
        // The 24-hour view matches the 0-23 hour values from HOUR_OF_DAY.
        timePicker.setIs24HourView(true);
        timePicker.setCurrentHour(hour);
        timePicker.setCurrentMinute(minute);
        box.addView(datePicker);
        box.addView(timePicker);

        LinearLayout buttons = new LinearLayout(c);
        buttons.setGravity(Gravity.END);
        Button cancel = new Button(c);
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        Button ok = new Button(c);
        ok.setText("确定");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing focus makes each picker take in a value still being typed before it is
                // read.
                datePicker.clearFocus();
                timePicker.clearFocus();
                year = datePicker.getYear();
                month = datePicker.getMonth() + 1;
                day = datePicker.getDayOfMonth();
                hour = timePicker.getCurrentHour();
                minute = timePicker.getCurrentMinute();
                // The fields keep the picked values; the listener is called after the dialog is
                // dismissed.
                dismiss();
                if (listener != null) {
                    listener.onClick(String.valueOf(year), String.valueOf(month), String.valueOf(day),
                            String.valueOf(hour), String.valueOf(minute));
                }
            }
        });
        buttons.addView(cancel);
        buttons.addView(ok);
        box.addView(buttons);
        setContentView(box);
    }
}
