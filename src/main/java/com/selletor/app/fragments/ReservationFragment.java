/*
 * Shows the vaccinations the default child can book and hands the selected set to the signing
 * screen. On creation and on pull-to-refresh it loads the institution settings and the reservation
 * list, filling the data list that the ListView adapter shares. When the first row reports
 * isOpenPay 1, it asks the server about substitutes for every row. Rows with several options are
 * recorded in tempList, and tapping one opens a bottom popup whose choice is written back into
 * that row. The confirm button drops rows with status 0, stores the rest on the Instance
 * singleton, resets VaccineList's static position lists and starts ReservationSignActivity.
 */
package com.selletor.app.fragments;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.selletor.app.R;
import com.selletor.app.activity.ReservationSignActivity;
import com.selletor.app.adapter.ReservationAdapter;
import com.selletor.app.adapter.TwoReservationAdapter;
import com.selletor.app.db.ParentInfo;
import com.selletor.app.entity.DisplaceVaccine;
import com.selletor.app.entity.DisplaceVaccineItem;
import com.selletor.app.entity.Institution;
import com.selletor.app.entity.TwoVaccine;
import com.selletor.app.entity.VaccineData;
import com.selletor.app.entity.VaccineList;
import com.selletor.app.interfaces.ICallBack;
import com.selletor.app.net.HttpClientUtil;
import com.selletor.app.net.RequestUrl;
import com.selletor.app.parse.DisplaceVaccineParse;
import com.selletor.app.parse.VaccineListParse;
import com.selletor.app.parse.newStringParse;
import com.selletor.app.utils.CommonUtil;
import com.selletor.app.utils.Instance;
import com.selletor.app.utils.ToastUtils;
import com.selletor.swiperefresh.PullToRefreshBase;
import com.selletor.swiperefresh.PullToRefreshBase.OnRefreshListener;
import com.selletor.swiperefresh.PullToRefreshScrollView;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.model.HttpParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 预约
 */
public class ReservationFragment extends Fragment {
	// 上下文
	private Context mContext;
	// 定义一个View
	private View baseView;
	// 定义上下拉控件
	private PullToRefreshScrollView mPullRefreshScrollView;
	private ScrollView mScrollView;
	private ListView mListView;
	private ReservationAdapter adapter;
	// 二类疫苗适配器
	private TwoReservationAdapter twoReservationAdapter;
	private Button sure_reservation;
	private TextView datatip;
	/**
	 * Kept INVISIBLE, with probar showing, until getDataFromServer's callback ends in success or
	 * error.
	 */
	private RelativeLayout hideView;
	private ProgressBar probar;
	private String institutionid = "";
	// 是否有可预约
	private String CanReservation = "false";
	// 后台返回的数据
	private List<VaccineData> data = new ArrayList<VaccineData>();
	// 二类疫苗
	private List<TwoVaccine> tempList = new ArrayList<TwoVaccine>();
	// 是否显示预览界面
	private boolean Preview = true;
	/**
	 * hint and the button are shown when rows exist; myTip, myText and datatip are shown only when
	 * the list is empty.
	 */
	private ImageView hint;
	private TextView myText;
	private LinearLayout myTip;
	/**
	 * The number of days ahead that can be booked, held as text. It starts at "7" and is replaced
	 * by RsvDate in getInstitution; the empty-list hint reads it.
	 */
	private String day = "7";
	/**
	 * Filled in the confirm handler from the first row of data. It decides whether the extra
	 * confirmation dialog is shown.
	 */
	String vaccineid;

	/**
	 * 描述：创建一个实例
	 */
	public static ReservationFragment newInstance() {
		// No arguments are set; all inputs come from ParentInfo and the Instance singleton.
		ReservationFragment f = new ReservationFragment();
		return f;
	}

	/**
	 * initView must run before the requests start, because their callbacks write to the adapter,
	 * the button and the tip views it assigns.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		baseView = inflater.inflate(R.layout.fragment_reservation, null);
		mContext=getActivity();
		// 初始化View
		initView();
		// 获取接种机构信息
		getInstitution();
		// 从服务器获取数据
		getDataFromServer();
		return baseView;

	}

	/**
	 * 描述：初始化View
	 */
	private void initView() {
		hideView = (RelativeLayout) baseView.findViewById(R.id.hideView);
		probar = (ProgressBar) baseView.findViewById(R.id.probar);
		// The adapter wraps the same data list instance, so clear, addAll or in-place edits
		// followed by notifyDataSetChanged redraw the rows.
		adapter = new ReservationAdapter(mContext, data, true);
		sure_reservation = (Button) baseView
				.findViewById(R.id.sure_reservation);
		hint = (ImageView) baseView.findViewById(R.id.hint);
		myText = (TextView) baseView.findViewById(R.id.myText);
		datatip = (TextView) baseView.findViewById(R.id.datatip);
		myTip = (LinearLayout) baseView.findViewById(R.id.myTip);
		mListView = (ListView) baseView
				.findViewById(R.id.reservation_maliview);
		mListView.setAdapter(adapter);
		hideView.setVisibility(View.INVISIBLE);
		probar.setVisibility(View.VISIBLE);
		// CanReservation becomes "true" when any cached institution has isCancelReservation set.
		// Nothing in this class sets it back to "false".
		List<Institution> institutions = Instance.getInstance()
				.getInstitutionlist();
		if (!"".equals(institutions) && institutions != null) {
			for (Institution in : institutions) {
				if (in.isCancelReservation()) {
					CanReservation = String.valueOf(true);
				}
			}
		}
		// The row's vaccine id and step id are read from TextViews inside the row and must parse
		// as integers, or parseInt throws. A popup opens only when a tempList entry matches both
		// ids and has more than one option. For example, ids 12 and 3 matching tempList entry 2
		// with three options call showPopup(12, 2, 3).
		mListView.setOnItemClickListener(new OnItemClickListener() {
			// 点击有多个可选疫苗的项时弹出替代列表
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				TextView text = (TextView) view.findViewById(R.id.vaccineId);
				TextView text_StepId = (TextView) view
						.findViewById(R.id.vaccineStepId);
				int vaccineId = Integer.parseInt(text.getText().toString());
				int vaccineStepId = Integer.parseInt(text_StepId.getText()
						.toString());
				for (int i = 0; i < tempList.size(); i++) {
					if (vaccineId == tempList.get(i).getVaccineId()
							&& vaccineStepId == tempList.get(i)
									.getVaccineStepId()
							&& tempList.get(i).getVaccineList().size() > 1) {
						showPopup(vaccineId, i, vaccineStepId);
						break;
					}
				}
			}
		});
		sure_reservation.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// For an institution without booking, only a toast is shown and the list is left
				// untouched.
				if (CanReservation.equals("false")) {
					ToastUtils.show(mContext, "该接种点暂未开通预约功能，请按时接种疫苗。");
				} else {
					for (int i = 0; i < data.size(); i++) {
						vaccineid = data.get(0).getVaccineid();
					}
					// Only the first row's id is compared. For "1121", the same filtering and
					// navigation run only after the user confirms, and an empty result there does
					// nothing. The other branch shows a toast and disables the list instead.
					if (vaccineid.equals("1121")) {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								mContext);
						builder.setTitle("温馨提示");
						builder.setMessage("请仔细核对您的预约单,如有疫苗需要接种,请遵医嘱.您是否确认有业务需要办理.");
						builder.setNegativeButton("取消", null);
						builder.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										// The loop walks backwards so that removing a status-0 row
										// does not shift rows not yet visited.
										for (int i = data.size() - 1; i >= 0; i--) {
											if (data.get(i).getStatus() == 0) {
												data.remove(i);
											}
										}
										// data is filtered in place, so the rows held by this
										// fragment's adapter lose the same entries that are passed
										// on through Instance.
										Instance.getInstance().setData(data);
										if (!data.isEmpty()) {
											// Preview starts true and is not changed in this
											// class, so the static selection lists are rebuilt on
											// every confirm.
											if (Preview) {
												// 清空列表和选择状态
												VaccineList.positionList.clear();
												VaccineList.positionCheck
														.clear();
												// 顺序加入position
												for (int i = 0; i < Instance
														.getInstance().getData()
														.size(); i++) {
													// One entry per remaining row, in order. With three
													// rows left, positionList becomes "0", "1", "2" and
													// positionCheck becomes "true" three times.
													VaccineList.positionList
															.add(i + "");
													VaccineList.positionCheck
															.add("true");
												}
											}
											Intent intent = new Intent(
													mContext,
													ReservationSignActivity.class);
											startActivity(intent);
										}
									}
								});
						builder.show();
					} else {
						// The filter, store and navigation steps are the same as in the dialog
						// branch, but they run at once.
						for (int i = data.size() - 1; i >= 0; i--) {
							if (data.get(i).getStatus() == 0) {
								data.remove(i);
							}
						}
						Instance.getInstance().setData(data);
						if (!data.isEmpty()) {
							if (Preview) {
								// 清空列表和选择状态
								VaccineList.positionList.clear();
								VaccineList.positionCheck.clear();
								// 顺序加入position
								for (int i = 0; i < Instance.getInstance()
										.getData().size(); i++) {
									VaccineList.positionList.add(i + "");
									VaccineList.positionCheck.add("true");
								}
							}
							Intent intent = new Intent(mContext,
									ReservationSignActivity.class);
							startActivity(intent);
						} else {
							ToastUtils.show(mContext, "您所预约的疫苗暂时缺苗，暂不能预约!");
							// Nothing in this class enables the list again; only a later
							// setEnabled call elsewhere would.
							mListView.setEnabled(false);
						}
					}
				}
			}
		});
		// Pull-to-refresh reloads the institution and uses the update variant of the list request,
		// which reports back through the handler to stop the refresh animation.
		mPullRefreshScrollView = (PullToRefreshScrollView) baseView
				.findViewById(R.id.pull_refresh_scrollview);
		mPullRefreshScrollView
				.setOnRefreshListener(new OnRefreshListener<ScrollView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						getInstitution();
						getDataFromServer_update();
					}
				});
		mScrollView = mPullRefreshScrollView.getRefreshableView();
	}

	/**
	 * 描述：重新获取接种机构信息和预约列表
	 */
	public void refresh() {
		// 获取接种机构信息
		getInstitution();
		// 从服务器获取数据
		getDataFromServer();
	}

	/**
	 * 描述：获取接种列表
	 */
	private void getDataFromServer() {
		// Without a network connection, only a toast is shown, and only while the fragment is
		// attached, since getString needs a host.
		if (!CommonUtil.hasNetwork(mContext)) {
			if (isAdded()) {
				ToastUtils.show(mContext,
						getString(R.string.network_exception));
			}
		} else {
			HttpParams params = new HttpParams();
			// findFirst reads the stored parent record. The default child id is the only request
			// parameter.
			String childId = ParentInfo.findFirst(ParentInfo.class)
					.getDefault_child_id();
			params.put("childid", childId);
			HttpClientUtil
					.getInstance()
					.BaseHttpPost(mContext,
							RequestUrl.getInstance().GET_RESERVATION_LIST,
							params, new VaccineListParse(),
							new ICallBack<VaccineList>() {

								// On failure, data is left as it was and the loading state is
								// swapped for the content.
								@Override
								public void onError(ApiException e) {
									//隐藏progressbar
									probar.setVisibility(View.GONE);
									hideView.setVisibility(View.VISIBLE);
								}

								@Override
								public void onSuccess(final VaccineList vaccineList) {
									// Result handling is posted 300 ms later on a Handler created
									// here, which runs on the Looper of the thread that delivers
									// the callback.
									new Handler().postDelayed(new Runnable() {
										
										@Override
										public void run() {
											// Rows are replaced only when rmid is 0. A null result
											// or another code leaves the rows unchanged but still
											// ends the loading state below.
											if (vaccineList != null) {
												if (vaccineList.getRm()
														.getRmid() == 0) {
													//data存放服务器返回的数据
													data.clear();
													// tempList is cleared together with data because its
													// entries describe the old rows and are rebuilt by
													// getDisplaceVaccine.
													tempList.clear();
													data.addAll(vaccineList
															.getDto()
															.getItem());
													adapter.notifyDataSetChanged();
													if (data.size() > 0) {
														datatip.setVisibility(View.GONE);
														myTip.setVisibility(View.GONE);
														if (CanReservation
																.equals("false")) {
															ToastUtils
																	.show(mContext,
																			"该接种点暂未开通预约功能，请按时接种疫苗。");
														}
														// Substitute lookups are made for every row, but
														// only when the first row has isOpenPay 1. Each call
														// receives the row object itself.
														if (data.get(0)
																.getIsOpenPay() == 1) {
															for (int i = 0; i < data
																	.size(); i++) {
																getDisplaceVaccine(
																		data.get(i),
																		i);
															}
														}
														sure_reservation
																.setEnabled(true);
														sure_reservation
																.getBackground()
																.setAlpha(255);
														// A single row with status 0 leaves nothing to book,
														// so the button is disabled and its background
														// dimmed to alpha 100 of 255.
														if (data.size() == 1
																&& data.get(0)
																		.getStatus() == 0) {
															sure_reservation
																	.setEnabled(false);
															sure_reservation
																	.getBackground()
																	.setAlpha(
																			100);
														}
														sure_reservation.setVisibility(View.VISIBLE);
														hint.setVisibility(View.VISIBLE);

													} else {
														sure_reservation.setVisibility(View.GONE);
														hint.setVisibility(View.GONE);
														datatip.setText("暂无可预约数据");
														datatip.setVisibility(View.VISIBLE);
														myTip.setVisibility(View.VISIBLE);
														// day holds the latest RsvDate received, or "7" if
														// no institution reply has set it yet.
														myText.setText("\n您可以提前"+ day + "天预约需要接种的疫苗，"
																+ "一年内爽约三次将限制使用该功能可预约时间为，"
																+ "默认接种机构未来" + day
																+ "天内所开放的接种日，视预约人数而定，如预约人数已满，请预约下一个接种日。");
													}
												}
											}
											//隐藏progressbar
											probar.setVisibility(View.GONE);
											hideView.setVisibility(View.VISIBLE);
										}
									}, 300);
								}
							});
		}
	}

	/**
	 * 描述：下拉刷新获取数据列表
	 */
	private void getDataFromServer_update() {
		// This repeats getDataFromServer's row handling without the delay or the progress bar. It
		// sends message 291 to stop the refresh on no network, on error and after an rmid 0
		// success.
		if (!CommonUtil.hasNetwork(mContext)) {
			if (isAdded()) {
				ToastUtils.show(mContext,
						getString(R.string.network_exception));
			}
			handler.sendEmptyMessage(291);
		} else {
			HttpParams params = new HttpParams();
			String childId = ParentInfo.findFirst(ParentInfo.class)
					.getDefault_child_id();
			params.put("childid", childId);
			HttpClientUtil
					.getInstance()
					.BaseHttpPost(mContext,
							RequestUrl.getInstance().GET_RESERVATION_LIST,
							params, new VaccineListParse(),
							new ICallBack<VaccineList>() {

								@Override
								public void onError(ApiException e) {
									// The toast is guarded with isAdded because getString needs
									// the fragment to be attached to a host.
									if (isAdded()) {
										ToastUtils.show(mContext,
												getString(R.string.time_out));
									}
									// 结束下拉刷新
									handler.sendEmptyMessage(291);
								}

								@Override
								public void onSuccess(VaccineList vaccineList) {
									// A null result or a nonzero rmid leaves the rows unchanged
									// and sends no 291 message.
									if (vaccineList != null) {
										if (vaccineList.getRm().getRmid() == 0) {
											data.clear();
											tempList.clear();
											data.addAll(vaccineList.getDto()
													.getItem());
											adapter.notifyDataSetChanged();
											if (data.size() > 0) {
												datatip.setVisibility(View.GONE);
												myTip.setVisibility(View.GONE);
												if (CanReservation
														.equals("false")) {
													ToastUtils
															.show(mContext,
																	"该接种点暂未开通预约功能，请按时接种疫苗。");
												}
												if (data.get(0).getIsOpenPay() == 1) {
													for (int i = 0; i < data
															.size(); i++) {
														getDisplaceVaccine(
																data.get(i), i);
													}
												}
												sure_reservation
														.setEnabled(true);
												sure_reservation
														.getBackground()
														.setAlpha(255);
												if (data.size() == 1
														&& data.get(0)
																.getStatus() == 0) {
													sure_reservation
															.setEnabled(false);
													sure_reservation
															.getBackground()
															.setAlpha(100);

												}
												sure_reservation
														.setVisibility(View.VISIBLE);
												hint.setVisibility(View.VISIBLE);
											} else {
												sure_reservation.setVisibility(View.GONE);
												hint.setVisibility(View.GONE);
												datatip.setText("暂无可预约数据");
												datatip.setVisibility(View.VISIBLE);
												myTip.setVisibility(View.VISIBLE);
												myText.setText("\n您可以提前"+ day + "天预约需要接种的疫苗，"
														+ "一年内爽约三次将限制使用该功能可预约时间为，"
														+ "默认接种机构未来" + day
														+ "天内所开放的接种日，视预约人数而定，如预约人数已满，请预约下一个接种日。");
											}
											// 结束下拉刷新
											Message message = new Message();
											// 291 is the only code the handler field acts on.
											message.what = 291;
											handler.sendMessage(message);
										}
									}
								}
							});
		}
	}

	/**
	 * 描述：返回接种机构及其基本信息
	 */
	private void getInstitution() {
		// The request carries the default institution id, the fixed AsyncObj "InstitutionList", an
		// empty HashCode and the app's current version.
		HttpParams params = new HttpParams();
		institutionid = ParentInfo.findFirst(ParentInfo.class)
				.getDefault_institution_id();
		// 参数
		params.put("AsyncId", institutionid);
		params.put("AsyncObj", "InstitutionList");
		params.put("HashCode", "");
		params.put("VersionChecked", CommonUtil.getAppCurrentVersion(mContext));
		HttpClientUtil
				.getInstance()
				.BaseHttpPost(mContext,
						RequestUrl.getInstance().GET_INSTITUTION, params,
						new newStringParse(), new ICallBack<String>() {

							@Override
							public void onError(ApiException e) {
								if (isAdded()) {
									ToastUtils.show(mContext,
											getString(R.string.time_out));
								}
							}

							@Override
							public void onSuccess(String result) {
								// Any parse error, including a missing "rm" or "dto" key, is
								// printed and ignored, leaving day and the Instance enabled flag
								// as they were.
								try {
									JSONObject json = new JSONObject(result);
									JSONObject rm = json.getJSONObject("rm");
									JSONObject dto = json.getJSONObject("dto");
									// Only rmid 0 applies the reply. For example, an RsvDate of
									// "14" makes the empty-list hint read 14 days.
									if (rm.getInt("rmid") == 0) {
										if (dto != null) {
											// 设置接种机构是否可用
											Instance.getInstance().setEnabled(
													dto.getBoolean("Enabled"));
											// 设置预约时间
											day = dto.getString("RsvDate")
													.toString();
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
	}

	/**
	 * 描述：获取可替代疫苗
	 * @param vad
	 *            VaccineData
	 * @param i
	 *            int
	 */
	private void getDisplaceVaccine(final VaccineData vad, final int i) {
		// The request sends the child id, this row's vaccine id and the institution id. The reply
		// decides whether the row is replaced outright or given a list of options.
		HttpParams params = new HttpParams();
		ParentInfo info = ParentInfo.findFirst(ParentInfo.class);
		params.put("childid", info.getDefault_child_id());
		params.put("vaccineid", vad.getVaccineid());
		params.put("institutionid", info.getDefault_institution_id());
		HttpClientUtil
				.getInstance()
				.BaseHttpPost(mContext,
						RequestUrl.getInstance().GET_DISPLACEVACCINE, params,
						new DisplaceVaccineParse(),
						new ICallBack<DisplaceVaccine>() {

							// Failures are ignored, so the row keeps its original vaccine and gets
							// no options.
							@Override
							public void onError(ApiException e) {

							}

							@Override
							public void onSuccess(DisplaceVaccine dv) {
								// Replies are skipped when their row is no longer in data, for
								// example after a refresh has cleared it. An empty item list also
								// changes nothing.
								if (dv != null && data.contains(vad)) {
									List<DisplaceVaccineItem> itemList = new ArrayList<DisplaceVaccineItem>();
									if ((dv.getDto().getItem().size()) > 0) {
										// When the first option has isDisplace 1, that option
										// overwrites the row's name, price, substitute id,
										// necessity and price type, and the row is marked as
										// having no choice.
										if (dv.getDto().getItem().get(0)
												.getIsDisplace() == 1) {
											vad.setVaccineid(
													vad.getVaccineid());
											vad.setVaccinename(
													dv.getDto().getItem()
															.get(0)
															.getVaccineName());
											vad
													.setPrice(
															dv.getDto()
																	.getItem()
																	.get(0)
																	.getPrice());
											int dpvId = dv.getDto().getItem()
													.get(0)
													.getDisplaceVaccineId();
											vad
													.setDisplaceVaccineId(dpvId);
											vad
													.setNecessary(
															dv.getDto()
																	.getItem()
																	.get(0)
																	.getNecessary());
											
											vad
													.setPricetype(
															dv.getDto()
																	.getItem()
																	.get(0)
																	.getPricetype());
											adapter.notifyDataSetChanged();
											vad.setTwoVaccine(false);
										} else {
											// Otherwise option 0 is built from the row itself,
											// with price 0.0, maker "-" and substitute id 0,
											// followed by every server option. Two server options
											// therefore give a list of three, which makes the row
											// selectable in the click handler.
											DisplaceVaccineItem item = new DisplaceVaccineItem();
											item.setVaccineName(vad
													.getVaccinename());
											item.setPrice(0.0);
											item.setCorp_FullName("-");
											item.setDisplaceVaccineId(0);
											item.setNecessary(vad
													.getNecessary());
											
											item.setPricetype(vad
													.getPricetype());
											itemList.add(item);
											itemList.addAll(dv.getDto()
													.getItem());
											// Vaccine id and step id are parsed from the row's
											// strings, and parseInt throws if they are not
											// numeric.
											TwoVaccine temp = new TwoVaccine();
											temp.setVaccineName(vad
													.getVaccinename());
											temp.setVaccineId(Integer
													.parseInt(vad.getVaccineid()));
											temp.setVaccineList(itemList);
											// 默认选择第0个
											temp.setSelectIndex(0);
											temp.setVaccineStepId(Integer
													.parseInt(vad
															.getVaccinestepid()));
											// Entries are appended in the order replies arrive, so
											// a tempList index need not match a row position.
											// Callers match entries by vaccine id and step id.
											tempList.add(temp);
											vad.setTwoVaccine(true);
										}
										adapter.notifyDataSetChanged();
									}
								}
							}
						});
	}

	/**
	 * 描述：显示代替列表
	 * @param vaccineId
	 *            int
	 * @param index
	 *            int
	 * @param vaccineStepId
	 *            int
	 */
	@SuppressLint("NewApi")
	private void showPopup(final int vaccineId, final int index,
			final int vaccineStepId) {
		// The popup layout is inflated with no parent and sized to full width and wrapped height.
		View contentView = LayoutInflater.from(mContext).inflate(
				R.layout.two_reservation_popup, null);
		final PopupWindow popup = new PopupWindow(contentView,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		final ListView listview_popup = (ListView) contentView
				.findViewById(R.id.two_reservation_list);
		// A new adapter is built on each call from the whole tempList and the index of the entry
		// being edited.
		twoReservationAdapter = new TwoReservationAdapter(mContext, tempList,
				index);
		listview_popup.setAdapter(twoReservationAdapter);
		listview_popup.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Every visible child is reset to the plain background before the tapped one is
				// highlighted. getChildAt only reaches views that are currently on screen.
				for (int i = 0; i < parent.getChildCount(); i++) {
					LinearLayout bc = (LinearLayout) parent.getChildAt(i)
							.findViewById(
									R.id.two_reservation_backgroud);
					bc.setBackgroundDrawable(mContext.getResources()
							.getDrawable(R.drawable.two_reservation_item));
				}
				LinearLayout bc = (LinearLayout) view
						.findViewById(R.id.two_reservation_backgroud);
				bc.setBackgroundDrawable(mContext.getResources().getDrawable(
						R.drawable.two_reservation_item_blue));
				// The chosen option is written into the first row whose vaccine id and step id
				// both match, and its index is stored as selectIndex before the popup closes.
				// Choosing option 0 restores the row's own name with price 0.0 and substitute id
				// 0.
				for (int j = 0; j < data.size(); j++) {
					if (vaccineId == Integer.parseInt(data.get(j)
							.getVaccineid()) && vaccineStepId == Integer
							.parseInt(data.get(j).getVaccinestepid())) {
						DisplaceVaccineItem item = tempList.get(index)
								.getVaccineList().get(position);
						data.get(j).setVaccineid(vaccineId + "");
						data.get(j).setVaccinename(item.getVaccineName());
						data.get(j).setPrice(item.getPrice());
						data.get(j).setDisplaceVaccineId(
								item.getDisplaceVaccineId());
						data.get(j)
								.setNecessary(
										tempList.get(index).getVaccineList()
												.get(position).getNecessary());
						data.get(j)
								.setPricetype(
										tempList.get(index).getVaccineList()
												.get(position).getPricetype());
						data.get(j).setPrice(
								tempList.get(index).getVaccineList()
										.get(position).getPrice());
						adapter.notifyDataSetChanged();
						tempList.get(index).setSelectIndex(position);
						popup.dismiss();
						break;
					}
				}
			}
		});
		popup.setFocusable(true);
		// ColorDrawable(-1) is opaque white. With focus and a background set, a tap outside or
		// Back closes the popup and runs the dismiss listener.
		ColorDrawable cd = new ColorDrawable(-1);
		popup.setBackgroundDrawable(cd);

		popup.setAnimationStyle(R.style.mypopwindow_anim_style);
		final WindowManager.LayoutParams lp = getActivity().getWindow()
				.getAttributes();
		// On API 11 and up, the activity window fades from alpha 1.0 to 0.7 over 500 ms, with the
		// attributes reapplied each frame. Older versions jump straight to 0.7.
		if (android.os.Build.VERSION.SDK_INT >= 11) {
			ValueAnimator anim = ValueAnimator.ofFloat(1.0F, 0.7F);
			anim.setDuration(500);
			anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					float currentValue = (Float) animation.getAnimatedValue();
					lp.alpha = currentValue;
					Log.i("anim", currentValue + "");
					getActivity().getWindow().setAttributes(lp);
				}
			});
			anim.start();
		} else {
			lp.alpha = 0.7f;
			getActivity().getWindow().setAttributes(lp);
		}
		// 显示在下方
		popup.showAtLocation(mListView, Gravity.BOTTOM, 0, 0);
		// Every way of closing the popup restores full window alpha.
		popup.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				lp.alpha = 1.0f;
				getActivity().getWindow().setAttributes(lp);
			}
		});
		contentView.findViewById(R.id.close_popup).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The dismiss listener also resets the alpha, so setting it again here
						// repeats the same value.
						popup.dismiss();
						lp.alpha = 1.0f;
						getActivity().getWindow().setAttributes(lp);
					}
				});
	}

	/**
	 * When Instance's fragment flag is true, the rows are redrawn. The flag is then cleared on
	 * every resume, and page tracking starts here and ends in onPause.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (Instance.getInstance().isFragment()) {
			adapter.notifyDataSetChanged();
		}
		Instance.getInstance().setFragment(false);
		MobclickAgent.onPageStart("ReservationFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ReservationFragment");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/** handler更新UI操作功能 */
	Handler handler = new Handler() {
		// Message 291 is the only code handled here; it stops the pull-to-refresh animation.
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 291) {
				mPullRefreshScrollView.onRefreshComplete();
			}
			super.handleMessage(msg);
		}
	};
}
