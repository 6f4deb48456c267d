/*
 * Vaccination reminder settings screen with three toggles, each backed by a field of the first
 * locally stored ParentInfo row. The first toggle sends its change to the server through
 * updateInfo and writes neednotify locally only after the server reports success. The other two
 * toggles write days_after_reservation or days_before_reservation straight to the local row, with
 * no request. initView attaches all listeners first and then sets each toggle from the stored
 * values. A progress dialog covers each server update and is dismissed on the response or in
 * onDestroy.
 */
package com.selletor.app.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selletor.app.R;
import com.selletor.app.db.ParentInfo;
import com.selletor.app.entity.Res;
import com.selletor.app.interfaces.ICallBack;
import com.selletor.app.net.HttpClientUtil;
import com.selletor.app.net.RequestUrl;
import com.selletor.app.parse.ResParser;
import com.selletor.app.utils.CommonUtil;
import com.selletor.app.utils.ToastUtils;
import com.selletor.app.widget.ToggleButton;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.model.HttpParams;

public class ReminderSettingActivity extends BaseActivity {

	private Context mContext;
	private ProgressDialog progressDialog;
	/**
	 * Sent to the server as the value before the change; the toggle1 listener recomputes it from
	 * the stored neednotify before every request.
	 */
	private String oldValue = "";							//修改前的数据

	@Override
	protected void onCreate(Bundle arg0) {

		super.onCreate(arg0);
		setContentView(R.layout.activity_reminder_setting);
		mContext = this;
		initView();
	}

	/**
	 * 初始化界面
	 */
	private void initView() {

		if (Build.VERSION.SDK_INT >= 19) {
			LinearLayout top1 = (LinearLayout) findViewById(R.id.top1);
			top1.setVisibility(View.VISIBLE);
		}
		TextView title_tv = (TextView) findViewById(R.id.title);
		title_tv.setText("接种提醒");

		LinearLayout backLayout = (LinearLayout) findViewById(R.id.layout_back);
		backLayout.setVisibility(View.VISIBLE);

		ToggleButton toggle1 = (ToggleButton) findViewById(R.id.toggle1);
		ToggleButton toggle2 = (ToggleButton) findViewById(R.id.toggle2);
		ToggleButton toggle3 = (ToggleButton) findViewById(R.id.toggle3);

		// Initial value taken from the toggle's default state before the stored setting is applied
		// further down.
		if (toggle1.toggleOn) {
			oldValue = "1";

		} else {
			oldValue = "0";
		}
		toggle1.setOnToggleChanged(new ToggleButton.OnToggleChanged() {

					@Override
					public void onToggle(boolean on) {

						String newValue = "";
						// On maps to "1" and off to "0", the same values the restore step compares
						// against.
						if (on) {
							newValue = "1";
						} else {
							newValue = "0";
						}
						String storedNotify = ParentInfo.findFirst(ParentInfo.class).getNeednotify();
						// Any stored value other than "1", including null, counts as "0".
						oldValue = "1".equals(storedNotify) ? "1" : "0";
						updateInfo("neednotify", newValue, oldValue);
					}
				});
		toggle2.setOnToggleChanged(new ToggleButton.OnToggleChanged() {

					@Override
					public void onToggle(boolean on) {

						String newValue = "";
						// On maps to "2" and off to "0"; the restore step below turns the toggle
						// on only for "2".
						if (on) {
							newValue = "2";
						} else {
							newValue = "0";
						}
						long accountId = ParentInfo.findFirst(ParentInfo.class).getId();
						// The new object has only days_after_reservation set and is applied to the
						// first row's id.
						ParentInfo parentInfo = new ParentInfo();
						parentInfo.setDays_after_reservation(newValue);
						parentInfo.update(accountId);
					}
				});
		toggle3.setOnToggleChanged(new ToggleButton.OnToggleChanged() {

					@Override
					public void onToggle(boolean on) {

						String newValue = "";
						if (on) {
							newValue = "2";
						} else {
							newValue = "0";
						}
						long accountId = ParentInfo.findFirst(ParentInfo.class).getId();
						// Same partial update as the second toggle, but for
						// days_before_reservation.
						ParentInfo parentInfo = new ParentInfo();
						parentInfo.setDays_before_reservation(newValue);
						parentInfo.update(accountId);
					}
				});
		// 根据本地保存的设置初始化开关状态
		ParentInfo parentInfo = ParentInfo.findFirst(ParentInfo.class);
		// Only an exact "1" turns toggle1 on, and only "2" turns toggle2 or toggle3 on; empty,
		// null or other values leave them off.
		String notify = parentInfo.getNeednotify();

		if (!TextUtils.isEmpty(notify) && notify.equals("1")) {
			toggle1.setToggleOn();
		} else {
			toggle1.setToggleOff();
		}
		String daysafterreservation = parentInfo.getDays_after_reservation();
		if (!TextUtils.isEmpty(daysafterreservation) && daysafterreservation.equals("2")) {
			toggle2.setToggleOn();
		} else {
			toggle2.setToggleOff();
		}
		String daysbeforereservation = parentInfo.getDays_before_reservation();
		if (!TextUtils.isEmpty(daysbeforereservation) && daysbeforereservation.equals("2")) {
			toggle3.setToggleOn();
		} else {
			toggle3.setToggleOff();
		}
	}

	/**
	 * 修改个人或宝宝使用参数
	 * @param field 要修改的字段
	 * @param newValue 新数据
	 * @param oldValue 修改前的数据
	 */
	private void updateInfo(final String field, final String newValue, final String oldValue) {

		// Offline, a toast is shown and neither the server nor the local row changes, while the
		// toggle keeps its new position.
		if (!CommonUtil.hasNetwork(mContext)) {
			ToastUtils.show(mContext, getString(R.string.network_exception));
		} else {
			// Each call creates a new dialog in the field; the callbacks and onDestroy dismiss
			// whichever one the field holds at that moment.
			progressDialog = new ProgressDialog(mContext);
			progressDialog.setMessage("请稍后...");
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();

			HttpParams params = new HttpParams();
			params.put("field", field);								//上传入参
			params.put("newvalue", newValue);
			params.put("oldvalue", oldValue);
			HttpClientUtil.getInstance().BaseHttpPost(mContext, RequestUrl.getInstance().UPDATE_INFO, params, new ResParser(),
							new ICallBack<Res>() {

								@Override
								public void onError(ApiException e) {
									ToastUtils.show(mContext, getString(R.string.time_out));
									if (progressDialog != null) {
										progressDialog.dismiss();
									}
								}

								@Override
								public void onSuccess(Res res) {

									if (progressDialog != null) {
										progressDialog.dismiss();
									}
									// Local state is written only when rmid is 0 and the dto
									// reports success; otherwise the dialog closes with no
									// message.
									if (res != null && res.getRm().getRmid() == 0) {
										if (res.getDto().isSuccess()) {
											ToastUtils.show(mContext, "设置成功！");
											long accountId = ParentInfo.findFirst(ParentInfo.class).getId();
											// For neednotify the new value is saved into the first
											// ParentInfo row under that row's id.
											if (field.equals("neednotify")) {
												ParentInfo parentInfo = new ParentInfo();
												parentInfo.setNeednotify(newValue);
												parentInfo.update(accountId);
											} else if (field.equals("daysafterreservation")) {
											} else if(field.equals("daysbeforereservation")){
											}
										}
									}
								}
							});
		}
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		// Dismissing here keeps a showing dialog from outliving its activity; clearing the field
		// afterwards makes a late callback skip its dismiss, because of its null check.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = null;
	}
}
