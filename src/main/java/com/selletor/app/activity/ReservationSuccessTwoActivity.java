/*
 * Shows the queue details after a booking: queue number, people ahead, weekday, period, time and
 * date, all from Intent extras. onCreate changes the date from "yyyy.MM.dd" to "yyyy-MM-dd" before
 * initView fills the text views. The confirm button and the Back key both just close the screen.
 */
package com.selletor.app.activity;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selletor.app.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ReservationSuccessTwoActivity extends BaseActivity {
	private Context mContext;
	private String queueNum, seqNo, amPm, timeStr, weekDay, rsvDate, dates;
	private LinearLayout probar, valueLayout;
	private Button sure;
	private TextView reservation_number, wait_number, reservation_time;
	private String dateText, timeValue;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_reservation_success_two);
		mContext = this;
		queueNum = getIntent().getStringExtra("QueueNum");
		seqNo = getIntent().getStringExtra("SeqNo");
		amPm = getIntent().getStringExtra("AmPm");
		timeStr = getIntent().getStringExtra("TimeStr");
		weekDay = getIntent().getStringExtra("WeekDay");
		rsvDate = getIntent().getStringExtra("RsvDate");
		try {
			// The pattern must match rsvDate exactly; a ParseException is only logged and leaves
			// dates null.
			Date date = new SimpleDateFormat("yyyy.MM.dd").parse(rsvDate);
			// Only the separators change: dots become dashes, and the field order stays the same.
			dates = new SimpleDateFormat("yyyy-MM-dd").format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		initView();
	}

	/**
	 * 初始化各个控件
	 */
	private void initView() {
		try {
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
				LinearLayout top1 = (LinearLayout) findViewById(R.id.top1);
				top1.setVisibility(View.VISIBLE);
			}
			TextView title = (TextView) findViewById(R.id.title);
			title.setText("预约");

			probar = (LinearLayout) findViewById(R.id.probar);
			valueLayout = (LinearLayout) findViewById(R.id.valueLayout);
			reservation_number = (TextView) findViewById(R.id.reservation_number);
			reservation_time = (TextView) findViewById(R.id.reservation_time);
			wait_number = (TextView) findViewById(R.id.wait_number);

			reservation_number.setText(queueNum);

			// Builds three lines: the reformatted date, then the weekday in brackets followed by
			// the period, then the time string. A null dates prints as the text "null".
			reservation_time.setText(dates + "\n" + "(" + weekDay + ") " + amPm + "\n" + timeStr);

			// seqNo is shown as the approximate number of people ahead in the queue.
			wait_number.setText("排在您前面大约有" + seqNo + "人");

			sure = (Button) findViewById(R.id.sure);
			sure.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen explicitly and is then also passed to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
