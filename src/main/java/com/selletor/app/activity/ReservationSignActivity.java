/*
 * Shows the list of vaccines in a reservation and lets the user open a consent form for each one.
 * It goes on to booking only after the consents are recorded. Consent state is kept across
 * activity launches in two parallel static lists, VaccineList.positionList (row indices as
 * strings) and VaccineList.positionCheck ("true"/"false"). onCreate merges the row and state
 * passed back in the intent into these lists, loads the rows from the shared Instance holder,
 * works out whether every row is accepted, and scrolls near the first row with no record. Leaving
 * through back or the back layout resets both lists. Confirming passes the rows on to
 * ReservationActivity.
 */
package com.selletor.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selletor.app.R;
import com.selletor.app.adapter.ReservationSignAdapter;
import com.selletor.app.db.ParentInfo;
import com.selletor.app.entity.VaccineData;
import com.selletor.app.entity.VaccineList;
import com.selletor.app.interfaces.ICallBack;
import com.selletor.app.net.HttpClientUtil;
import com.selletor.app.net.RequestUrl;
import com.selletor.app.parse.VaccineListParse;
import com.selletor.app.utils.CommonUtil;
import com.selletor.app.utils.Instance;
import com.selletor.app.utils.ToastUtils;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.model.HttpParams;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 预约-->疫苗接种协议
 */
public class ReservationSignActivity extends BaseActivity {

	private ListView mListView;
	private Context mContext;
	private LinearLayout backLayout;
	private ReservationSignAdapter adapter;
	private EditText canceldescription;
	private Button yes, no;
	private ProgressBar probar;
	private String timeRangeId, vaccineId, vaccineStepId, childId,
			institutionId, workDate;// 预约单信息
	private String reservationid;// 预约id
	private int canceltype = 1;
	private String position;// 当前选中的position
	private String positioncheck;// 当前选中状态
	/**
	 * True only when every row has a record and none of the records is "false". It is recomputed
	 * in onCreate, getDataFromServer and YesReservation.
	 */
	private boolean istrue = false;
	private List<VaccineData> data = new ArrayList<VaccineData>();
	/**
	 * List row to scroll to, picked from the rows that still have no consent record.
	 */
	private int selectIndex = 0;
	/**
	 * Copy of istrue, used to allow the move to ReservationActivity.
	 */
	private boolean isClick = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reservation_sign);
		this.mContext = this;
		initView();
		Instance.getInstance().setFragment(true);
		position = getIntent().getStringExtra("position");// 当前选中的接种项目
		positioncheck = getIntent().getStringExtra("ischeck");// 选中状态

		// positioncheck is used without a null check, so a caller that sends "position" must also
		// send "ischeck".
		if (position != null) {

			// Any earlier record for this row is dropped first so each row appears at most once.
			// positionCheck loses the same index, which keeps the two static lists parallel.
			if (positioncheck.equals("false") || positioncheck.equals("true")) {
				for (int i = 0; i < VaccineList.positionList.size(); i++) {
					if (VaccineList.positionList.get(i).toString()
							.equals(position)) {
						VaccineList.positionList.remove(i);
						VaccineList.positionCheck.remove(i);
					}
				}

			}
			// 选中并查看
			if (positioncheck.equals("true")) {
				// Only an accepted row is added back. A "false" state just leaves the row
				// unrecorded.
				VaccineList.positionList.add(position);
				VaccineList.positionCheck.add(positioncheck);
			}
		}

		data.clear();
		data.addAll(Instance.getInstance().getData());

		// istrue becomes true only if there is a record for each row and none is "false". For
		// example, 3 rows with checks true, true, false give false. With fewer records than rows,
		// istrue keeps its earlier value, which is false in a fresh activity.
		if (data.size() == VaccineList.positionList.size()) {
			for (int i = 0; i < VaccineList.positionList.size(); i++) {
				if (VaccineList.positionCheck.get(i).equals("false")) {
					istrue = false;
					break;
				} else {
					istrue = true;
				}
			}
		}

		if (istrue == false) {
			isClick = false;
		} else {
			isClick = true;
		}


		try {


			// Each recorded row index is replaced by 99, so the smallest remaining value is the
			// first row without a record. For 5 rows with "0" and "1" recorded, arr becomes
			// [99,99,2,3,4].
			int arr[] = new int[data.size()];
			for (int i = 0; i < arr.length; i++) {
				arr[i] = i;
			}

			for (int j = 0; j < arr.length; j++) {
				for (int k = 0; k < VaccineList.positionList.size(); k++) {
					// parseInt throws on a non-numeric record, and the catch below then scrolls to
					// row 0.
					if (Integer.parseInt(VaccineList.positionList.get(k)) == arr[j]) {
						arr[j] = 99;
					}
				}
			}

			selectIndex = CommonUtil.getMin(arr);

			// Steps back one row, never below 0. If getMin returns 2 for the example above, the
			// list scrolls to row 1.
			selectIndex = (selectIndex - 1) < 0 ? 0 : selectIndex - 1;
			if (selectIndex > arr.length) {
				selectIndex = 0;
			}

		} catch (Exception e) {
			selectIndex = 0;
		}

		mListView.requestFocusFromTouch();
		mListView.setSelection(selectIndex);
		// The adapter was built over this same data list, so it is notified after the list is
		// refilled.
		adapter.notifyDataSetChanged();

	}

	private void initView() {
		try {

			if (Build.VERSION.SDK_INT >= 19) {
				LinearLayout top = (LinearLayout) findViewById(R.id.top1);
				top.setVisibility(View.VISIBLE);
			}
			// mListener is already set here, because field initialisers run before onCreate. data
			// is still empty at this point and is filled later in onCreate.
			adapter = new ReservationSignAdapter(mContext, data, true, mListener);
			mListView = (ListView) findViewById(R.id.listView);
			mListView.setAdapter(adapter);

			TextView title = (TextView) findViewById(R.id.title);
			backLayout = (LinearLayout) findViewById(R.id.back_layout);
			yes = (Button) findViewById(R.id.yes);
			no = (Button) findViewById(R.id.no);
			probar = (ProgressBar) findViewById(R.id.probar);

			backLayout.setVisibility(View.VISIBLE);
			// Clears both static lists before closing, so the next signing session starts with no
			// consent records.
			backLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					VaccineList.positionList = new ArrayList<String>();
					VaccineList.positionCheck = new ArrayList<String>();
					finish();
				}

			});

			title.setText("预约");

			yes.setOnClickListener(new YesReservation());

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reloads the rows from the server for the default child. It then repeats the onCreate steps
	 * for the consent flag and the scroll position.
	 */
	private void getDataFromServer() {
		if (!CommonUtil.hasNetwork(mContext)) {
			ToastUtils.show(mContext, getString(R.string.network_exception));
		} else {
			probar.setVisibility(View.VISIBLE);
			HttpParams params = new HttpParams();
			// The child id comes from the first ParentInfo record.
			String childId = ParentInfo.findFirst(ParentInfo.class)
					.getDefault_child_id();
			params.put("childid", childId);

			HttpClientUtil.getInstance().BaseHttpPost(mContext,RequestUrl.getInstance().GET_RESERVATION_LIST, params, new VaccineListParse(), new ICallBack<VaccineList>() {
				@Override
				public void onError(ApiException e) {
					probar.setVisibility(View.GONE);
				}

				@Override
				public void onSuccess(VaccineList vaccineList) {
					probar.setVisibility(View.GONE);
					// An rmid of 0 counts as success. Other replies leave the current rows
					// unchanged.
					if (vaccineList != null
							&& vaccineList.getRm().getRmid() == 0) {

						data.clear();
						data.addAll(vaccineList.getDto().getItem());

						if (data.size() == VaccineList.positionList.size()) {
							for (int i = 0; i < VaccineList.positionList.size(); i++) {
								if (VaccineList.positionCheck.get(i).equals(
										"false")) {
									istrue = false;
									break;
								} else {
									istrue = true;
								}
							}
						}

						if (istrue == false) {
							isClick = false;
						} else {
							isClick = true;
						}

						// 记录定位项
						try {

							int arr[] = new int[data.size()];
							for (int i = 0; i < arr.length; i++) {
								arr[i] = i;
							}

							for (int j = 0; j < arr.length; j++) {
								for (int k = 0; k < VaccineList.positionList
										.size(); k++) {
									if (Integer
											.parseInt(VaccineList.positionList
													.get(k)) == arr[j]) {
										arr[j] = 99;
									}
								}
							}

							selectIndex = CommonUtil.getMin(arr);

							selectIndex = (selectIndex - 1) < 0 ? 0
									: selectIndex - 1;
							if (selectIndex > arr.length) {
								selectIndex = 0;
							}

						} catch (Exception e) {
							selectIndex = 0;
						}

						mListView.requestFocusFromTouch();
						mListView.setSelection(selectIndex);
						adapter.notifyDataSetChanged();
					}
				}

			});
		}
	}

	class YesReservation implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			istrue = false;

			// Here a single "true" record is enough, but only when every row has a record. With no
			// rows the loop never runs, so isClick stays false and data.get(0) below is reached
			// only when there is at least one row.
			if (data.size() == VaccineList.positionList.size()) {
				for (int i = 0; i < VaccineList.positionList.size(); i++) {
					if (VaccineList.positionCheck.get(i).equals("true")) {
						istrue = true;
						break;
					} else {
						istrue = false;
					}

				}
			}

			if (istrue == false) {
				isClick = false;
			} else {
				isClick = true;
			}
			if (isClick) {//同意协议才能点击预约按钮
				Intent it = new Intent(mContext, ReservationActivity.class);
				// Passes the first row's name and ids along with the whole list as a Serializable.
				it.putExtra("vaccineName", data.get(0).getVaccinename());
				it.putExtra("vaccineId", data.get(0).getVaccineid());
				it.putExtra("vaccineStepId", data.get(0).getVaccinestepid());
				it.putExtra("data", (Serializable) data);

				it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(it);
				// Clears the shared holder so the next reservation does not reuse these rows.
				Instance.getInstance().setData(null);
				finish();

			} else {
				ToastUtils.show(mContext,"请查看并同意全部接种协议");
			}

		}

	}

	@Override
	public void onBackPressed() {

		// Resets both static lists like the back layout does, after the default back handling.
		super.onBackPressed();
		VaccineList.positionList = new ArrayList<String>();
		VaccineList.positionCheck = new ArrayList<String>();
		finish();
	}
	/**
	 * Opens ConsentFormActivity for the tapped row, passing its vaccine id and its row index as a
	 * string.
	 */
	private ReservationSignAdapter.MyClickListener mListener = new ReservationSignAdapter.MyClickListener() {
		@Override
		public void myOnClick(int position, View v) {
				Intent intent = new Intent(mContext, ConsentFormActivity.class);
				intent.putExtra("vaccineId",data.get(position).getVaccineid());
				String index = String.valueOf(position).toString();
				intent.putExtra("vaccineIdPosition", index);
				mContext.startActivity(intent);
		}


	};

}
