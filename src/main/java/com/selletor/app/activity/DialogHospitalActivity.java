/*
 * Dialog-styled picker for a vaccination community, shown as a single wheel. onCreate finds the
 * views, then turns the list of Hospital objects passed as the "data" extra into three parallel
 * arrays of names, area codes and ids and fills the wheel with the names. OK returns all three
 * values at the wheel's current index with result code 4; back closes without a result.
 * Down-touches outside the window are consumed so they do not reach the base touch handling.
 */
package com.selletor.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.eltetor.citydemo.ArrayWheelAdapter;
import com.eltetor.citydemo.BaseCityActivity;
import com.eltetor.citydemo.OnWheelChangedListener;
import com.eltetor.citydemo.WheelView;
import com.selletor.app.R;
import com.selletor.app.entity.Hospital;

import java.util.List;

/**
 * 接种社区
 * 
 */
public class DialogHospitalActivity extends BaseCityActivity implements
		View.OnClickListener, OnWheelChangedListener {

	private Context mContext;

	/**
	 * InstitutionName, InstitutionId and AreaCode are parallel: index i in each comes from
	 * data.get(i), so one wheel index selects all three.
	 */
	private String[] InstitutionName;
	private int[] InstitutionId;
	private String[] AreaCode;
	private WheelView mViewProvince;
	private WheelView mViewCity;
	private WheelView mViewDistrict;

	private Button ok;
	private Button back;
	private List<Hospital> data;
	private com.eltetor.citydemo.ArrayWheelAdapter<String> adapter;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_city_show);
		mContext = this;
		initView();
		// The "data" extra is required; its size fixes the length of all three arrays.
		data = (List<Hospital>) this.getIntent().getSerializableExtra("data");
		InstitutionName = new String[data.size()];
		AreaCode = new String[data.size()];
		InstitutionId = new int[data.size()];
		for (int i = 0; i < data.size(); i++) {
			InstitutionName[i] = data.get(i).getInstitutionName();
			AreaCode[i] = data.get(i).getAreaCode();
			InstitutionId[i] = data.get(i).getInstitutionId();
		}
		setUpData();
	}

	private void initView() {
		TextView mTitle = (TextView) findViewById(R.id.title);
		mTitle.setText("接种社区选择");
		mViewProvince = (WheelView) findViewById(R.id.id_province);
		// Only the middle wheel is visible; the province and district wheels are hidden.
		mViewProvince.setVisibility(View.GONE);
		mViewCity = (WheelView) findViewById(R.id.id_city);
		mViewDistrict = (WheelView) findViewById(R.id.id_district);
		mViewDistrict.setVisibility(View.GONE);
		ok = (Button) findViewById(R.id.ok);
		back = (Button) findViewById(R.id.back);
		mViewProvince.addChangingListener(this);
		mViewCity.addChangingListener(this);
		mViewDistrict.addChangingListener(this);
		ok.setOnClickListener(this);
		back.setOnClickListener(this);
	}

	/**
	 * Fills the wheels with the institution names
	 */
	private void setUpData() {
		adapter = new ArrayWheelAdapter<String>(mContext, InstitutionName);
		// The hidden province wheel gets the same name list as the visible wheel.
		mViewProvince.setViewAdapter(adapter);

		mViewCity.setVisibleItems(7);
		updateAreas();
	}

	/**
	 * Updates the city wheel
	 */
	private void updateAreas() {
		String areas[] = InstitutionName;
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(this, areas);
		mViewCity.setViewAdapter(adapter);
		// The visible wheel holds the names and starts on the first entry.
		mViewCity.setCurrentItem(0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			// Consuming the event stops an outside tap from reaching Activity.onTouchEvent, which
			// can close a dialog-themed activity.
			if (isOutOfBounds(this, event)) {

				return true;
			}
		}
		return super.onTouchEvent(event);
	}

	private boolean isOutOfBounds(Activity context, MotionEvent event) {
		final int x = (int) event.getX();
		final int y = (int) event.getY();
		final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
		// The decor view bounds are extended by the scaled touch slop, so small overshoots just
		// past an edge still count as inside.
		final View decorView = context.getWindow().getDecorView();
		return (x < -slop) || (y < -slop) || (x > (decorView.getWidth() + slop))
				|| (y > (decorView.getHeight() + slop));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.ok:
			showSelectedResult();
			break;
		default:
			break;
		}
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		
	}

	private void showSelectedResult() {
		int selectIndex = mViewCity.getCurrentItem(); // 获取当前选择的接种社区下标
		Intent intent = new Intent(mContext, AddBabyThreeActivity.class);
		// Result code 4 carries the name, area code and int id at the selected index.
		intent.putExtra("InstitutionName", InstitutionName[selectIndex]);
		intent.putExtra("AreaCode", AreaCode[selectIndex]);
		intent.putExtra("InstitutionId", InstitutionId[selectIndex]);
		setResult(4, intent);
		finish();
	}
}
