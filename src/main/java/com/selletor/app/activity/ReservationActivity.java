/*
 * Books vaccination appointments for the vaccines passed in the intent's "data" extra. It lists
 * their names, steps and prices, and lets the user pick an institution from the list in the
 * Instance singleton. Two child activities, whose results arrive through onActivityResult, supply
 * a work date and then a time range; clearing rules keep that order, since a new institution
 * empties the date and a new date empties the time range. The yes button posts every vaccine as
 * one JSON batch and then opens either a success screen or a payment screen, depending on whether
 * any returned entry needs payment. A rebound spring started by the fold image scales
 * insuranceView and toggles closeview.
 */
package com.selletor.app.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringListener;
import com.facebook.rebound.SpringSystem;
import com.facebook.rebound.SpringUtil;
import com.selletor.app.R;
import com.selletor.app.adapter.InstitutionAdapter;
import com.selletor.app.db.ParentInfo;
import com.selletor.app.entity.Institution;
import com.selletor.app.entity.Res;
import com.selletor.app.entity.ReservationToJson;
import com.selletor.app.entity.ReservationTojsonDto;
import com.selletor.app.entity.VaccineData;
import com.selletor.app.entity.VaccineList;
import com.selletor.app.interfaces.ICallBack;
import com.selletor.app.interfaces.IConstant;
import com.selletor.app.net.HttpClientUtil;
import com.selletor.app.net.RequestUrl;
import com.selletor.app.parse.ResParser;
import com.selletor.app.parse.newStringParse;
import com.selletor.app.utils.CommonUtil;
import com.selletor.app.utils.Instance;
import com.selletor.app.utils.ToastUtils;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.model.HttpParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class ReservationActivity extends BaseActivity implements View.OnClickListener {

	private Context mContext;
	private TextView date, time;
	private ListView ylistview;

	private InstitutionAdapter adapter;
	private RelativeLayout.LayoutParams lineParams;
	private Intent intent;
	/**
	 * Default institution id from the first ParentInfo record; an empty value or "0" blocks the
	 * date picker and booking, while the batch booking sends the id of ydata at yposition instead.
	 */
	private String institutionId;
	/**
	 * workDate is the "dateValue" result and must be non-empty before a time range can be picked;
	 * timeRangeId is the chosen range id and timeStr its display text.
	 */
	private String workDate, timeRangeId, timeStr;
	private String vaccineId;
	private String vaccineStepId;
	/**
	 * Vaccines to book, read from the "data" extra; initView and the batch booking iterate it, so
	 * both depend on the extra being present.
	 */
	private List<VaccineData> data;
	private ProgressDialog progressDialog;
	private ImageView fold;
	private LinearLayout insuranceView;
	private Spring mSpring;
	private SpringSystem mSpringSystem;
	/**
	 * Newline-joined display text with one row per vaccine, rebuilt in initView and forwarded to
	 * the payment screen.
	 */
	private String vaccine_name = "";
	private String vaccineNameStep = "";
	private String vaccineMoney_txt = "";
	/**
	 * Sum of all vaccine prices; reservation() treats exactly 0 as free and skips payment.
	 */
	private double vaccineMoney = 0;
	/**
	 * Institution list shown in ylistview; yposition is the index of the selected row and is used
	 * to read its id.
	 */
	private List<Institution> ydata;
	/**
	 * count counts successful single bookings in reservation(); only the first one navigates away.
	 */
	private int count, yposition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reservation);
		mContext = this;
		try {
			ydata = Instance.getInstance().getInstitutionlist();
			// The vaccineName extra read here is replaced by initView, which rebuilds vaccine_name
			// from data.
			vaccine_name = getIntent().getStringExtra("vaccineName");
			vaccineId = getIntent().getStringExtra("vaccineId");
			vaccineStepId = getIntent().getStringExtra("vaccineStepId");
			data = (List<VaccineData>) getIntent().getSerializableExtra("data");
		}catch (Exception e){
			e.printStackTrace();
		}

		initView();
	}

	private void initView() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			LinearLayout top1 = (LinearLayout) findViewById(R.id.top1);
			top1.setVisibility(View.VISIBLE);
		}
		lineParams = (RelativeLayout.LayoutParams) findViewById(R.id.line).getLayoutParams();
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("预约");
		LinearLayout backLayout = (LinearLayout) findViewById(R.id.leftLayout);
		backLayout.setVisibility(View.VISIBLE);

		TextView babyName = (TextView) findViewById(R.id.userName);
		// The baby name replaces the layout's default text only when the stored value is
		// non-empty.
		String bbname = ParentInfo.findFirst(ParentInfo.class).getBaby_name();
		if (!TextUtils.isEmpty(bbname)) {
			babyName.setText(bbname);
		}
		int i;

		vaccine_name = "";
		vaccineNameStep = "";
		// Each vaccine adds one line to every text block, so the rows line up across the three
		// TextViews; a price of 0 or less adds an empty line to keep alignment. For example,
		// prices 0 and 35 give a blank first price row, then 35 followed by 元, with a total of 35.
		for (i = 0; i < data.size(); i++) {
			vaccine_name = vaccine_name + data.get(i).vaccinename + "\n";
			vaccineNameStep = vaccineNameStep + data.get(i).getStep() + "\n";
			if (data.get(i).getPrice() > 0)
				vaccineMoney_txt = vaccineMoney_txt + data.get(i).getPrice() + "元" + "\n";
			else
				vaccineMoney_txt = vaccineMoney_txt + "\n";
			vaccineMoney = vaccineMoney + data.get(i).getPrice();
		}
		TextView vaccineName = (TextView) findViewById(R.id.vaccineName);
		vaccineName.setText(vaccine_name);
		TextView vaccineStep = (TextView) findViewById(R.id.vaccineNameStep);
		vaccineStep.setText(vaccineNameStep);

		TextView vaccineMoney_text = (TextView) findViewById(R.id.vaccineMoney);
		vaccineMoney_text.setText(vaccineMoney_txt);

		ylistview = (ListView) findViewById(R.id.ylist);

		institutionId = ParentInfo.findFirst(ParentInfo.class).getDefault_institution_id();
		ParentInfo.findFirst(ParentInfo.class).getDefault_institution_name();
		// mListener is assigned in a field initializer, so it already exists when the adapter is
		// built here.
		adapter = new InstitutionAdapter(mContext, ydata, mListener);
		ylistview.setAdapter(adapter);
		// The first institution whose isCancelReservation() is true is kept as a fallback, and a
		// qualifying institution whose id matches the default replaces it. If none qualifies,
		// yposition stays 0 and the adapter keeps its own default.
		int first = -1;
		// Example: default id 7 and ids [3, 7], both with isCancelReservation() true. At index 0
		// the first fallback is set to 0. At index 1 the id matches, so yposition becomes 1 and
		// the loop stops. If the matching row did not qualify, the loop would go on and keep the
		// fallback.
		for (i = 0; i < ydata.size(); i++) {
			if (TextUtils.equals(institutionId, ydata.get(i).getInstitutionid())) {
				if (ydata.get(i).isCancelReservation()) {
					yposition = i;
					adapter.setSelectedIndex(i);
					break;
				}
			} else {
				if (ydata.get(i).isCancelReservation() && first < 0) {
					first = i;
					yposition = i;
					adapter.setSelectedIndex(i);
				}
			}
		}
		date = (TextView) findViewById(R.id.date);
		time = (TextView) findViewById(R.id.time);
		Button yes = (Button) findViewById(R.id.yes);
		yes.setOnClickListener(this);
		Button no = (Button) findViewById(R.id.no);
		no.setOnClickListener(this);
		RelativeLayout dateLayout = (RelativeLayout) findViewById(R.id.date_layout);
		dateLayout.setOnClickListener(this);
		RelativeLayout timeLayout = (RelativeLayout) findViewById(R.id.time_layout);
		timeLayout.setOnClickListener(this);

		// 动画效果
		fold = (ImageView) findViewById(R.id.fold);
		insuranceView = (LinearLayout) findViewById(R.id.insurance_view);
		// The spring uses Origami tension 100 and friction 10 and starts at end value 0; a click
		// on fold sets the end value to 1, and the listener then drives the scaling.
		mSpringSystem = SpringSystem.create();

		mSpring = mSpringSystem.createSpring();
		mSpring.setSpringConfig(SpringConfig.fromOrigamiTensionAndFriction(100, 10));
		// The listener is built with a null view; its update code works on insuranceView directly
		// and does not use the stored view.
		mSpring.addListener(new ViewSpringListener(null));
		mSpring.setEndValue(0);
		fold.setOnClickListener(new View.OnClickListener() {

			@TargetApi(11)
			@Override
			public void onClick(View v) {
				mSpring.setEndValue(1);
			}
		});
	}

	/**
	 * Picking another institution empties the date text and workDate, so the time picker and both
	 * booking paths refuse to continue until a new date has been chosen for that institution.
	 */
	private InstitutionAdapter.MyonClickListener mListener = new InstitutionAdapter.MyonClickListener() {

		@Override
		public void myOnClick(int position, View v) {
			adapter.setSelectedIndex(position);
			yposition = position;
			date.setText("");
			time.setText("");
			workDate = "";

		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// Every exit path (no, back key, yes) replaces the static VaccineList selection lists with
		// fresh empty lists.
		case R.id.no:
			VaccineList.positionList = new ArrayList<String>();
			VaccineList.positionCheck = new ArrayList<String>();

			finish();
			break;
		case R.id.date_layout:
			// The check uses the default institutionId, but the picker receives the id of the
			// institution at yposition.
			if (!TextUtils.isEmpty(institutionId) && !institutionId.equals("0")) {

				intent = new Intent(mContext, InstitutionWorkDateActivity.class);
				intent.putExtra("institutionId", ydata.get(yposition).getInstitutionid());
				// A date already shown is sent back as the preselection; the text must be three
				// dash-separated numbers in year, month, day order, or parseInt throws.
				String content = date.getText().toString();
				if (!TextUtils.isEmpty(content)) {
					String [] arry = content.split("-");
					intent.putExtra("yearSelected", Integer.parseInt(arry[0]));
					intent.putExtra("monthSelected", Integer.parseInt(arry[1]));
					intent.putExtra("daySelected", Integer.parseInt(arry[2]));
				}


				startActivityForResult(intent, IConstant.choose_workdate_req);
			} else {
				ToastUtils.show(mContext, "请到首页设置一个默认的接种机构！");
			}

			break;
		case R.id.time_layout:
			if (TextUtils.isEmpty(workDate)) {
				ToastUtils.show(mContext, "请先选择接种日期！");
			} else {
				intent = new Intent(mContext, InstitutionRangeTimeActivity.class);
				intent.putExtra("institutionId", ydata.get(yposition).getInstitutionid());
				intent.putExtra("workDate", workDate);
				startActivityForResult(intent, IConstant.choose_rangetime_req);
			}
			break;
		case R.id.yes:
			reservationDisplaceVaccine();
			// The lists are reset as soon as reservationDisplaceVaccine returns, which is before
			// its asynchronous post completes.
			VaccineList.positionList = new ArrayList<String>();
			VaccineList.positionCheck = new ArrayList<String>();

			break;

		default:
			break;
		}
	}

	/**
	 * The back key clears the selection lists and finishes; every key returns false, so the event
	 * is not reported as consumed.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			VaccineList.positionList = new ArrayList<String>();
			VaccineList.positionCheck = new ArrayList<String>();

			finish();
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result without a data intent is ignored entirely, including the super call; each
		// branch requires both the request and result codes from IConstant to match.
		if (data != null) {
			if (requestCode == IConstant.choose_institution_req && resultCode == IConstant.choose_institution_res) {
				institutionId = data.getStringExtra("institutionId");
				workDate = "";
				date.setText("");
			} else if (requestCode == IConstant.choose_workdate_req && resultCode == IConstant.choose_workdate_res) {
				workDate = data.getStringExtra("dateValue");
				String dateText = data.getStringExtra("dateText");
				date.setText(dateText);
				// A new date invalidates the earlier time range, so booking requires a range to be
				// picked again.
				timeRangeId = "";
				time.setText("");
			} else if (requestCode == IConstant.choose_rangetime_req && resultCode == IConstant.choose_rangetime_res) {
				timeRangeId = data.getStringExtra("timeRangeId");
				timeStr = data.getStringExtra("timeStr");
				time.setText(timeStr);
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * 预约疫苗
	 */
	private void reservation(final int index) {
		if (!TextUtils.isEmpty(institutionId) && !institutionId.equals("0")) {
			if (TextUtils.isEmpty(workDate)) {
				ToastUtils.show(mContext, "请选择接种日期！");
			} else {
				if (TextUtils.isEmpty(timeRangeId)) {
					ToastUtils.show(mContext, "请选择预约时间！");
				} else {
					if (!CommonUtil.hasNetwork(mContext)) {
						ToastUtils.show(mContext, getString(R.string.network_exception));
					} else {
						progressDialog = new ProgressDialog(mContext);
						progressDialog.setMessage("请稍后...");
						progressDialog.setCanceledOnTouchOutside(false);
						progressDialog.show();

						HttpParams params = new HttpParams();
						params.put("institutionid", institutionId);
						String childId = ParentInfo.findFirst(ParentInfo.class).getDefault_child_id();
						params.put("childid", childId);
						params.put("vaccineid", data.get(index).getVaccineid());
						params.put("vaccinestepid", data.get(index).getVaccinestepid());
						params.put("reservationdate", workDate);
						params.put("reservationtimerange", timeRangeId);

						HttpClientUtil.getInstance().BaseHttpPost(mContext, RequestUrl.getInstance().RESERVATION, params, new ResParser(), new ICallBack<Res>() {
							@Override
							public void onError(ApiException e) {
								if (progressDialog != null) {
									progressDialog.dismiss();
								}
								ToastUtils.show(mContext, getString(R.string.time_out));
							}

							@Override
							public void onSuccess(Res res) {
								if (progressDialog != null) {
									progressDialog.dismiss();
								}
								// res.getRm() and res.getDto() are dereferenced without null
								// checks once res itself is non-null.
								if (res != null && res.getRm().getRmid() == 0) {
									if (res.getDto().isSuccess()) {
										count++;
										if (count <= 1) {
											if (vaccineMoney == 0) {
												String childId = ParentInfo.findFirst(ParentInfo.class).getDefault_child_id();
												String babyName = ParentInfo.findFirst(ParentInfo.class).getBaby_name();

												String date = workDate.replace("-", "");
												// Success payload: "YM$", the baby name, "$", then
												// workDate with its dashes removed, followed
												// directly by timeStr with no separator.
												String data = "YM$" + babyName + "$" + date + timeStr;
												Intent intent = new Intent(mContext, ReservationSuccessActivity.class);
												intent.putExtra("data", data);
												intent.putExtra("reservationid", res.getDto().result);
												intent.putExtra("institutionId", institutionId);
												intent.putExtra("childId", childId);
												intent.putExtra("vaccineId", vaccineId);
												intent.putExtra("vaccineStepId", vaccineStepId);
												intent.putExtra("workDate", workDate);
												intent.putExtra("timeRangeId", timeRangeId);
												startActivity(intent);
												finish();
											} else {


												Intent it = new Intent(mContext, TwoReservationPay.class);
												it.putExtra("vaccineName", vaccine_name);
												it.putExtra("vaccineStep", vaccineNameStep);
												it.putExtra("vaccineMoneytxt", vaccineMoney_txt);
												it.putExtra("vaccineMoney", vaccineMoney);
												// FLAG_ACTIVITY_CLEAR_TOP reuses an existing payment
												// screen in the back stack by clearing the
												// activities above it.
												it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
												startActivity(it);
												finish();

											}
										}

									}
								}
							}
						});
					}
				}
			}
		} else {
			ToastUtils.show(mContext, "请到首页设置一个默认的接种机构！");
		}
	}

	/**
	 * 使用疫苗劵预约疫苗
	 */
	private void reservationDisplaceVaccine() {
		if (!TextUtils.isEmpty(institutionId) && !institutionId.equals("0")) {
			if (TextUtils.isEmpty(workDate)) {
				ToastUtils.show(mContext, "请选择接种日期！");
			} else {
				if (TextUtils.isEmpty(timeRangeId)) {
					ToastUtils.show(mContext, "请选择预约时间！");
				} else {
					if (!CommonUtil.hasNetwork(mContext)) {
						ToastUtils.show(mContext, getString(R.string.network_exception));
					} else {
						// This local dialog shadows the field, so the field cleared in onDestroy
						// does not refer to it; both callbacks dismiss this local instance.
						final ProgressDialog progressDialog = new ProgressDialog(mContext);
						progressDialog.setMessage("请稍后...");
						progressDialog.setCanceledOnTouchOutside(false);
						progressDialog.show();

						ParentInfo parentInfo = ParentInfo.findFirst(ParentInfo.class);
						String childId = parentInfo.getDefault_child_id();
						String pid = parentInfo.getPid();
						List<ReservationToJson> reservations = new ArrayList<>();
						for (int i = 0; i < data.size(); i++) {
							ReservationToJson rtj = new ReservationToJson();
							rtj.setChildId(childId);
							rtj.setInstitutionid(ydata.get(yposition).getInstitutionid());
							rtj.setParentId(pid);
							rtj.setRsvdate(workDate);
							rtj.setVaccineId(data.get(i).getVaccineid());
							rtj.setStepindex(data.get(i).getVaccinestepid());
							rtj.setTimerangeid(timeRangeId);
							// Appending "" turns the displace id into its string form, whatever
							// its type.
							rtj.setDisplaceVaccineId(data.get(i).getDisplaceVaccineId() + "");
							rtj.setReservationId("0");
							reservations.add(rtj);
						}
						String jsonString = JSONObject.toJSONString(reservations);
						HttpParams params = new HttpParams();
						params.put("jsonString", jsonString);
						HttpClientUtil.getInstance().BaseHttpPost(mContext, RequestUrl.getInstance().RESERVATION_DISPLACEVACCINE, params, new newStringParse(), new ICallBack<String>() {
							@Override
							public void onError(ApiException e) {
								// On failure only the dialog is dismissed; no message is shown and
								// the screen stays open.
								progressDialog.dismiss();
							}

							@Override
							public void onSuccess(String response) {
								progressDialog.dismiss();
								try {
									// org.json parses the response first, and malformed text
									// raises the JSONException caught below. The result is then
									// serialized again and bound to ReservationTojsonDto by
									// fastjson.
									org.json.JSONObject json = new org.json.JSONObject(response);
									ReservationTojsonDto reservationTojsonDto = JSONObject.parseObject(json.toString(), ReservationTojsonDto.class);
									String spReservationid = "";
									boolean free = false;
									// Collects every returned reservation id and sets free to true
									// when any entry reports isNeedPay(); a true value leads to
									// the payment screen.
									for (int i = 0; i < reservationTojsonDto.getDto().size(); i++) {
										spReservationid = spReservationid + reservationTojsonDto.getDto().get(i).getReservationId() + ",";
										if (reservationTojsonDto.getDto().get(i).isNeedPay()) {
											free = true;
										}
									}
									// Drops the trailing comma, so ids 11 and 12 become "11,12";
									// an empty dto list leaves an empty string, and substring(0,
									// -1) then throws an exception that the JSONException catch
									// does not handle.
									spReservationid = spReservationid.substring(0, spReservationid.length() - 1);
									if (!free) {
										String childId = ParentInfo.findFirst(ParentInfo.class).getDefault_child_id();
										String babyName = ParentInfo.findFirst(ParentInfo.class).getBaby_name();

										String date = workDate.replace("-", "");
										String data = "YM$" + babyName + "$" + date + timeStr;
										Intent intent = new Intent(mContext, ReservationSuccessActivity.class);
										intent.putExtra("data", data);
										// The batch success path passes "0" as the reservation id
										// and the selected institution's id rather than the
										// default one.
										intent.putExtra("reservationid", "0");
										intent.putExtra("institutionId", ydata.get(yposition).getInstitutionid());
										intent.putExtra("childId", childId);
										intent.putExtra("vaccineId", vaccineId);
										intent.putExtra("vaccineStepId", vaccineStepId);
										intent.putExtra("workDate", workDate);
										intent.putExtra("timeRangeId", timeRangeId);
										startActivity(intent);
										finish();
									} else {
										Intent it = new Intent(mContext, TwoReservationPay.class);
										it.putExtra("reservationid", spReservationid);
										it.putExtra("vaccineName", vaccine_name);
										it.putExtra("vaccineStep", vaccineNameStep);
										it.putExtra("vaccineMoneytxt", vaccineMoney_txt);
										it.putExtra("vaccineMoney", vaccineMoney);
										it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										startActivity(it);
										finish();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
					}
				}
			}
		} else {
			ToastUtils.show(mContext, "请到首页设置一个默认的接种机构！");
		}
	}

	/**
	 * Maps the spring's current value from the range 0–1 to a scale of 1–0.5 on insuranceView; for
	 * example, 0.5 gives 0.75.
	 */
	public class ViewSpringListener implements SpringListener {
		View _view;

		ViewSpringListener(View view) {
			_view = view;
		}

		@SuppressLint("WrongConstant")
		@TargetApi(11)
		@Override
		public void onSpringUpdate(Spring spring) {
			// Resetting the end value to 0 on every update pulls the spring back as soon as fold
			// sets it to 1, so each click produces one shrink-and-return bounce.
			mSpring.setEndValue(0);
			float value = (float) spring.getCurrentValue();
			float scale = (float) SpringUtil.mapValueFromRangeToRange(value, 0, 1, 1, 0.5);
			insuranceView.setScaleX(scale);
			insuranceView.setScaleY(scale);
			Log.i("onSpringUpdate", ":" + scale);
			// Only an exact current value of 0 restores full scale and flips closeview between
			// GONE and VISIBLE.
			if (value == 0) {
				insuranceView.setScaleX(1);
				insuranceView.setScaleY(1);

				if (findViewById(R.id.closeview).getVisibility() == View.VISIBLE) {
					findViewById(R.id.closeview).setVisibility(View.GONE);
				} else {
					findViewById(R.id.closeview).setVisibility(View.VISIBLE);
				}
			}
		}

		@Override
		public void onSpringAtRest(Spring spring) {

		}

		@Override
		public void onSpringActivate(Spring spring) {
		}

		@Override
		public void onSpringEndStateChange(Spring spring) {
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only the field is cleared; the reservation() callbacks check it for null before
		// dismissing.
		progressDialog = null;
	}
}
