/*
 * Shows the checkup results screen, where the user picks a start date and an end date through two
 * tappable rows. onClick records in value which row was tapped, then dateDialog opens a picker
 * seeded from mYear, mMonth and mDay. The picked date is written back into those fields and into
 * the matching row's text as year-month-day, with the zero-based month plus one. The three fields
 * are shared by both rows, so the second picker opens on whichever date was picked last.
 * getDataListFromServer posts an empty parameter set to the children-list endpoint behind a
 * progress dialog, and both of its callbacks end by dismissing that dialog.
 */
package com.selletor.app.activity;

import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selletor.app.R;
import com.selletor.app.adapter.ErbaoResultListAdapter;
import com.selletor.app.entity.VaccineData;
import com.selletor.app.interfaces.ICallBack;
import com.selletor.app.net.HttpClientUtil;
import com.selletor.app.net.RequestUrl;
import com.selletor.app.parse.ChildrenListParse;
import com.selletor.app.utils.CommonUtil;
import com.selletor.app.utils.ToastUtils;
import com.selletor.swiperefresh.PullToRefreshScrollView;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.model.HttpParams;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ErbaoExamineResultActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * This field, and the list, adapter and scroll fields below it, are not read or written by any
	 * method here.
	 */
	private int index = 1;
	private List<VaccineData> projectList = new ArrayList<VaccineData>();
	private LinearLayout result_startdate_ly, result_enddate_ly;
	private TextView result_startdate_tv, result_enddate_tv;
	private String startdate, enddate;
	private List<VaccineData> projectListData = new ArrayList<VaccineData>();
	private ErbaoResultListAdapter Adapter;
	private ListView result_mListView;
	private PullToRefreshScrollView mPullRefreshScrollView;
	private ScrollView mScrollView;
	private Context mContext;
	private ProgressDialog progressDialog;
	private Calendar calendar;
	/**
	 * These fields start at today's date, and the date picked last replaces them.
	 */
	private int mYear, mMonth, mDay;
	/**
	 * Holds the id name of the tapped row. Both dialog paths compare it to choose which TextView
	 * gets the date.
	 */
	private String value;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.erbao_activity_examine_result);

		mContext = this;
		calendar = Calendar.getInstance();
		mYear = calendar.get(Calendar.YEAR);
		// Calendar months are zero-based, so the month is shifted by one only when building the
		// display text.
		mMonth = calendar.get(Calendar.MONTH);
		mDay = calendar.get(Calendar.DAY_OF_MONTH);

		initView();
	}

	private void initView() {
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			LinearLayout top1 = (LinearLayout) findViewById(R.id.top1);
			top1.setVisibility(View.VISIBLE);
		}

		TextView title = (TextView) findViewById(R.id.title);
		title.setText("体检结果");

		result_startdate_ly = (LinearLayout) findViewById(R.id.result_startdate_ly);
		result_enddate_ly = (LinearLayout) findViewById(R.id.result_enddate_ly);
		result_startdate_ly.setOnClickListener(this);
		result_enddate_ly.setOnClickListener(this);
		result_startdate_tv = (TextView) findViewById(R.id.result_startdate_tv);
		result_enddate_tv = (TextView) findViewById(R.id.result_enddate_tv);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.result_startdate_ly:
			value = "result_startdate_ly";
			dateDialog();
			break;
		case R.id.result_enddate_ly:
			value = "result_enddate_ly";
			dateDialog();
			break;
		}
	}

	/**
	 * The paramInt argument is not used in the body. The success callback receives the parsed
	 * result only to close the dialog.
	 */
	private void getDataListFromServer(int paramInt) {
		if (!CommonUtil.hasNetwork(this.mContext)) {
			ToastUtils.show(this.mContext,
					getString(R.string.network_exception));
		} else {
			progressDialog = new ProgressDialog(this.mContext);
			progressDialog.setMessage("请稍后...");
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();

			HttpParams localHttpParams = new HttpParams();
			HttpClientUtil.getInstance().BaseHttpPost(this.mContext,
					RequestUrl.getInstance().GET_CHILDREN_LIST,
					localHttpParams, new ChildrenListParse(),
					new ICallBack<String>() {
						@Override
						public void onError(ApiException e) {
							// The time-out toast is shown even when no dialog exists, unlike the
							// success path.
							ToastUtils.show(ErbaoExamineResultActivity.this.mContext,
									getString(R.string.time_out));
							if (progressDialog != null) {
					            progressDialog.dismiss();
					        }
						}

						@Override
						public void onSuccess(String result) {
							if (progressDialog != null) {
					            progressDialog.dismiss();
					        }
						}
					});
		}
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void dateDialog() {
		// Below Honeycomb, the date is taken from the dialog's own OnDateSetListener.
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
			DatePickerDialog mDialog = new DatePickerDialog(mContext,
					new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							mYear = year;
							mMonth = monthOfYear;
							mDay = dayOfMonth;
							// For example, the picker's month index 0 becomes the text month 1.
							String date = mYear + "-" + (mMonth + 1) + "-"
									+ mDay;

							if (value.equals("result_startdate_ly")) {
								result_startdate_tv.setText(date);
							} else if (value.equals("result_enddate_ly")) {
								result_enddate_tv.setText(date);
							}
						}
					}, mYear, mMonth, mDay);
			// The empty listener lets Cancel close the dialog without changing the stored date or
			// either row.
			mDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			mDialog.show();
		} else {
			// With no date-set listener, the date is read only when the custom Done button below
			// is pressed.
			final DatePickerDialog mDialog = new DatePickerDialog(mContext,
					null, mYear, mMonth, mDay);

			mDialog.setButton(DialogInterface.BUTTON_POSITIVE, "完成",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The date is read straight from the dialog's picker, so whatever the
							// picker shows when Done is pressed is what gets stored.
							DatePicker datePicker = mDialog.getDatePicker();
							mYear = datePicker.getYear();
							mMonth = datePicker.getMonth();
							mDay = datePicker.getDayOfMonth();
							String date = mYear + "-" + (mMonth + 1) + "-"
									+ mDay;

							if (value.equals("result_startdate_ly")) {
								result_startdate_tv.setText(date);
							} else if (value.equals("result_enddate_ly")) {
								result_enddate_tv.setText(date);
							}
						}
					});
			mDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});

			mDialog.show();
		}
	}
}
