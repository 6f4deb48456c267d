/*
 * Lets the user pick a reason and cancel a reservation. The reason choices come from the server
 * first, and the cancel request goes out when the user confirms. getBecauseContent fills the four
 * reason labels and stores the reason dictionary in fList. btnClick turns the tapped label into
 * the canceltype code and sets the button text. Cancelreservation posts the reason, the remark and
 * the reservation data from the intent. On success it broadcasts a refresh, and the button text
 * then decides which screen opens next.
 */
package com.selletor.app.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selletor.app.R;
import com.selletor.app.entity.FileCaseTableData;
import com.selletor.app.entity.FileCaseTableDto;
import com.selletor.app.entity.Res;
import com.selletor.app.entity.VaccineMain;
import com.selletor.app.interfaces.ICallBack;
import com.selletor.app.net.HttpClientUtil;
import com.selletor.app.net.RequestUrl;
import com.selletor.app.parse.FileCaseTableParse;
import com.selletor.app.parse.ResParser;
import com.selletor.app.utils.CommonUtil;
import com.selletor.app.utils.ToastUtils;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.model.HttpParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 取消预约
 */
public class ReservationCancelActivity extends BaseActivity {
	private LinearLayout backLayout;
	private EditText canceldescription;
	private String childId;
	private VaccineMain getvaccineMain;
	/**
	 * Reason code sent to the server. It stays 1 unless a reason is tapped after the reason
	 * dictionary has loaded.
	 */
	private int canceltype = 1;
	private Button sure;
	private ProgressBar probar;
	private Context mContext;
	private TextView goHome, goWork, Moveout, Field, noBecause,restValue;
	private String reservation;
	/**
	 * Reservation kind read from the launching intent, or -1 if the intent has none. It is sent as
	 * ReservationType and also chooses the broadcast type.
	 */
	private int dataNum = -1;
	/**
	 * Reason dictionary. It is replaced only by a reply that passes the size checks in
	 * getBecauseContent, so whenever it is non-empty its first entry has at least four dict items.
	 */
	private List<FileCaseTableDto> fList = new ArrayList<>();
	private LinearLayout hideView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reservation_cancel);
		this.mContext = this;
		getBecauseContent();
		initView();
		dataNum = getIntent().getIntExtra("dataNum", -1);
		reservation = getIntent().getStringExtra("Reservation");
		// The form is shown at once. Only the cancel request itself shows progress, through its
		// own ProgressDialog.
		probar.setVisibility(View.GONE);
		hideView.setVisibility(View.VISIBLE);
	}

	private void initView() {
		try {
	
			// On API 19 and above the top1 bar is made visible; on older versions it keeps its
			// layout visibility.
			if (Build.VERSION.SDK_INT >= 19) {
				LinearLayout top = (LinearLayout) findViewById(R.id.top1);
				top.setVisibility(View.VISIBLE);
			}
			hideView = (LinearLayout) findViewById(R.id.hideView);
			TextView title = (TextView) findViewById(R.id.title);
			backLayout = (LinearLayout) findViewById(R.id.back_layout);
			canceldescription = (EditText) findViewById(R.id.canceldescription);
			sure = (Button) findViewById(R.id.sure);

			goHome = (TextView) findViewById(R.id.goHome);// 取消原因类型
			goWork = (TextView) findViewById(R.id.goWork);
			Moveout = (TextView) findViewById(R.id.Moveout);
			Field = (TextView) findViewById(R.id.Field);
			noBecause = (TextView) findViewById(R.id.noBecause);
			restValue = (TextView) findViewById(R.id.restValue);
			probar = (ProgressBar) findViewById(R.id.probar);

			backLayout.setVisibility(View.VISIBLE);
			title.setText("取消预约");

			// Only the four reason labels get listeners. noBecause and restValue only display text
			// here.
			goHome.setOnClickListener(new btnClick());
			goWork.setOnClickListener(new btnClick());
			Moveout.setOnClickListener(new btnClick());
			Field.setOnClickListener(new btnClick());
			sure.setOnClickListener(new CancelReservation());

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Does nothing except show a toast when there is no network. Otherwise it shows a
	 * ProgressDialog that touches outside cannot dismiss, and dismisses it on both error and
	 * success.
	 */
	private void Cancelreservation() {
		if (!CommonUtil.hasNetwork(mContext)) {
			ToastUtils.show(mContext, getString(R.string.network_exception));
		} else {
			final ProgressDialog progress = new ProgressDialog(mContext);
			progress.setMessage("正在取消..");
			progress.setCanceledOnTouchOutside(false);
			progress.show();

			HttpParams params = new HttpParams();
			params.put("canceltype", canceltype + "");
			params.put("remark", canceldescription.getText().toString());
			// dataNum is sent as text, so a missing intent extra goes out as "-1".
			params.put("ReservationType", dataNum + "");
			params.put("Reservation", reservation);
			HttpClientUtil.getInstance().BaseHttpPost(mContext,RequestUrl.getInstance().CANCEL_RESERVATION_REMARK_NEW, params, new ResParser(), new ICallBack<Res>() {
				@Override
				public void onError(ApiException e) {
					progress.dismiss();
					ToastUtils.show(mContext, getString(R.string.time_out));
				}

				@Override
				public void onSuccess(Res res) {
					progress.dismiss();
					// Success needs a parsed Res and a true dto flag. Any other reply shows the
					// failure toast, which says cancellation is not allowed on the vaccination day
					// and that expired reservations are cancelled automatically.
					if (res != null && res.getDto().isSuccess()) {// 取消预约成功
						ToastUtils.show(mContext, "取消预约成功!");

						// The type extra is 1 for dataNum 1 or 3 and 2 for dataNum 2. Any other
						// value, such as the default -1, sends the broadcast with no type extra.
						Intent myIntent = new Intent("ReservedFragment");
						if (dataNum == 1 || dataNum == 3) {
							myIntent.putExtra("type", 1);
						} else if (dataNum == 2) {
							myIntent.putExtra("type", 2);
						}
						sendBroadcast(myIntent);
						// The label that btnClick set decides the next screen. The goWork label
						// opens FileCaseActivity with childId; any other label returns to
						// InoculationMainActivity.
						if(sure.getText().equals("提交并填写迁出申请表")) {
							Intent intent = new Intent(mContext, FileCaseActivity.class);
							intent.putExtra("childId", childId);
							startActivity(intent);
							finish();
						}else {
							Intent intent2 = new Intent(mContext,InoculationMainActivity.class);
							intent2.putExtra("city", " ");
							// With FLAG_ACTIVITY_CLEAR_TOP, if InoculationMainActivity is already
							// in the task, the activities above it are closed instead of a new
							// copy being stacked.
							intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent2);
							finish();
						}

					} else {// 取消失败
						ToastUtils.show(mContext, "取消失败，接种当天不能取消预约！预约过期后会自动取消预约!");
					}
				}
			});
		}
	}
	/**
	 * Keeps a single selection. All four labels are reset to black on the unselected background,
	 * then only the tapped one is turned white on the selected background.
	 */
	class btnClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			goHome.setTextColor(Color.BLACK);
			goWork.setTextColor(Color.BLACK);
			Moveout.setTextColor(Color.BLACK);
			Field.setTextColor(Color.BLACK);

			goHome.setBackgroundResource(R.drawable.noorderback);
			goWork.setBackgroundResource(R.drawable.noorderback);
			Moveout.setBackgroundResource(R.drawable.noorderback);
			Field.setBackgroundResource(R.drawable.noorderback);
			// Each label maps to one dictionary index: goHome 0, goWork 1, Moveout 2, Field 3. For
			// example, tapping Moveout after the dictionary has loaded sets canceltype to the
			// itemValue of the third item. While fList is empty only the highlight and the button
			// text change.
			switch (v.getId()) {
				case R.id.goHome:
					if(fList.size()!=0) {
						canceltype = fList.get(0).getDictItemList().get(0).getItemValue();
					}
					goHome.setTextColor(Color.WHITE);
					goHome.setBackgroundResource(R.drawable.noorderselect);
					sure.setText("提交");
					break;
				case R.id.goWork:
					if(fList.size()!=0) {
						canceltype = fList.get(0).getDictItemList().get(1).getItemValue();
					}
					goWork.setTextColor(Color.WHITE);
					goWork.setBackgroundResource(R.drawable.noorderselect);
					sure.setText("提交并填写迁出申请表");
					break;
				case R.id.Moveout:
					if(fList.size()!=0) {
						canceltype = fList.get(0).getDictItemList().get(2).getItemValue();
					}
					Moveout.setTextColor(Color.WHITE);
					Moveout.setBackgroundResource(R.drawable.noorderselect);
					sure.setText("提交");
					break;
				case R.id.Field:
					if(fList.size()!=0) {
						canceltype = fList.get(0).getDictItemList().get(3).getItemValue();
					}
					Field.setTextColor(Color.WHITE);
					Field.setBackgroundResource(R.drawable.noorderselect);
					sure.setText("提交");
					break;
			}
		}
	}
	class CancelReservation implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Cancelreservation();// 取消预约
		}
	}
	/**
	 * Loads the reason dictionary. The request sends no parameters. On no network or on error only
	 * a toast appears, so the labels keep their layout text and canceltype stays 1.
	 */
	private void getBecauseContent() {
		if (!CommonUtil.hasNetwork(mContext)) {
			ToastUtils.show(mContext, getString(R.string.network_exception));
		} else {
			HttpParams params = new HttpParams();
			HttpClientUtil.getInstance().BaseHttpPost(mContext,RequestUrl.getInstance().GET_CANCELRESERVATION, params, new FileCaseTableParse(), new ICallBack<List<FileCaseTableDto>>() {
				@Override
				public void onError(ApiException e) {
					ToastUtils.show(mContext, getString(R.string.time_out));
				}
				@Override
				public void onSuccess(List<FileCaseTableDto> dList) {
					// The reply needs at least two dtos and at least four dict items in the first
					// one. Any shorter reply is ignored as a whole, which leaves fList empty.
					if (dList!=null && dList.size()>1 && dList.get(0).getDictItemList()!=null
							&& dList.get(0).getDictItemList().size()>3){
						goHome.setTextColor(Color.WHITE);
						goHome.setText(dList.get(0).getDictItemList().get(0).getItemName());
						goWork.setText(dList.get(0).getDictItemList().get(1).getItemName());
						Moveout.setText(dList.get(0).getDictItemList().get(2).getItemName());
						Field.setText(dList.get(0).getDictItemList().get(3).getItemName());
						// noBecause and restValue show the item names of the first and second dto.
						noBecause.setText(dList.get(0).getItem().getItemName());
						restValue.setText(dList.get(1).getItem().getItemName());


						// Stored only after every label has been filled, so a non-empty fList
						// always matches what the labels show.
						fList =dList;
					}
				}
			});
		}
	}

}
