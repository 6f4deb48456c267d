/*
 * Shows the details of an existing booking and offers to cancel it. onCreate copies the display
 * fields and booking IDs from the Intent, and initView fills the text views. The baby name comes
 * from the first stored ParentInfo record, not from the Intent. The cancel bar passes the IDs to
 * ReservationCancelActivity but leaves this screen open underneath.
 */
package com.selletor.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selletor.app.R;
import com.selletor.app.db.ParentInfo;

/**
 * 已预约详情
 */
public class ReservedDetailActivity extends BaseActivity {
	private Context mContext;
	private TextView rightbar, babyName, vaccine, institution, date, time;
	private String vaccineName, institutionName, reservedDate, reservedTime;
	/**
	 * These IDs are not displayed; they are only passed on to the cancel screen.
	 */
	private String reservationid, institutionId, vaccineId, childId, vaccineStepId, timeRangeId, workDate;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reserved_detail);
		mContext = this;
		vaccineName = getIntent().getStringExtra("vaccineName");
		institutionName = getIntent().getStringExtra("institutionName");
		reservedDate = getIntent().getStringExtra("reservedDate");
		reservedTime = getIntent().getStringExtra("reservedTime");
		vaccineId = getIntent().getStringExtra("vaccineId");
		childId = getIntent().getStringExtra("childId");
		vaccineStepId = getIntent().getStringExtra("vaccineStepId");
		timeRangeId = getIntent().getStringExtra("timeRangeId");
		workDate = getIntent().getStringExtra("workDate");
		institutionId = getIntent().getStringExtra("institutionId");
		initView();
	}

	/**
	 * 初始化各个控件
	 */
	private void initView() {
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			LinearLayout top1 = (LinearLayout) findViewById(R.id.top1);
			top1.setVisibility(View.VISIBLE);
		}
		TextView title = (TextView) findViewById(R.id.title);
		rightbar = (TextView) findViewById(R.id.rightbar);
		title.setText("已预约详情");
		LinearLayout backLayout = (LinearLayout) findViewById(R.id.backLayout);
		backLayout.setVisibility(View.VISIBLE);
		rightbar.setVisibility(View.VISIBLE);
		rightbar.setText("取消预约");
		rightbar.setOnClickListener(new CancelReservation());
		babyName = (TextView) findViewById(R.id.babyname);
		// Reads the first ParentInfo row in the local database; the row must exist before this
		// screen opens.
		String baby_name = ParentInfo.findFirst(ParentInfo.class).getBaby_name();
		// isEmpty is true for both null and "", so a missing name shows as a blank field.
		if (TextUtils.isEmpty(baby_name)) {
			baby_name = "";
		}
		babyName.setText(baby_name);
		vaccine = (TextView) findViewById(R.id.vaccineName);
		vaccine.setText(vaccineName);
		institution = (TextView) findViewById(R.id.institution);
		institution.setText(institutionName);
		date = (TextView) findViewById(R.id.date);
		date.setText(reservedDate);
		time = (TextView) findViewById(R.id.time);
		time.setText(reservedTime);

	}


	class CancelReservation implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(mContext, ReservationCancelActivity.class);
			// reservationid is read from the Intent at click time, not stored in onCreate like the
			// other IDs.
			reservationid = getIntent().getStringExtra("reservationid");
			intent.putExtra("institutionId", institutionId);
			intent.putExtra("childId", childId);
			intent.putExtra("vaccineId", vaccineId);
			intent.putExtra("vaccineStepId", vaccineStepId);
			intent.putExtra("workDate", workDate);
			intent.putExtra("timeRangeId", timeRangeId);
			intent.putExtra("reservationid", reservationid);
			// Unlike the success screen, this one does not finish, so Back from the cancel screen
			// returns here.
			startActivity(intent);
		}
	}
}
