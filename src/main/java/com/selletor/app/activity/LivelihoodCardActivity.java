/*
 * Shows the city card bound to the current child and lets the user remove it or go add one.
 * onCreate registers the Refresh receiver and calls init, which must run before Update because
 * Update uses the adapter and views that init sets up. Update fills the single row from cached
 * data. templist is shared by the adapter, Update, the Refresh receiver and the unbind callback.
 * Deleting goes from the adapter callback to a confirm dialog and then to UnBindCityCard; a
 * "refersh_Livelihood" broadcast puts a card back.
 */
package com.selletor.app.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selletor.app.R;
import com.selletor.app.adapter.LivelihoodAdapter;
import com.selletor.app.db.LocalData;
import com.selletor.app.db.ParentInfo;
import com.selletor.app.interfaces.ICallBack;
import com.selletor.app.net.HttpClientUtil;
import com.selletor.app.net.RequestUrl;
import com.selletor.app.parse.newStringParse;
import com.selletor.app.utils.CommonUtil;
import com.selletor.app.utils.Instance;
import com.selletor.app.utils.JsonUtils;
import com.selletor.app.utils.ToastUtils;
import com.selletor.app.widget.DialogBindWechat;
import com.selletor.swipemenulistview.SwipeMenu;
import com.selletor.swipemenulistview.SwipeMenuCreator;
import com.selletor.swipemenulistview.SwipeMenuItem;
import com.selletor.swipemenulistview.SwipeMenuListView;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.model.HttpParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LivelihoodCardActivity extends BaseActivity implements View.OnClickListener {
	private Context mContext;
	private Refresh refersh;
	private LivelihoodAdapter livelihoodAdapter;
	/**
	 * The adapter holds this same list object, so it is only ever cleared and refilled in place.
	 * It holds at most one card: Update adds one to an empty list, and Refresh clears it before
	 * adding one.
	 */
	private List<TempClass> templist = new ArrayList<>();
	/**
	 * Card picked for deletion. The delete callback sets it while the dialog is open, and
	 * UnBindCityCard reads its numbers once the user confirms.
	 */
	private TempClass tempC;
	/**
	 * Kept as a field so the unbind success handler can close the dialog that started the request.
	 */
	private DialogBindWechat dialog;
	private SwipeMenuListView mListView;
	private TextView tips;
	private Button submit;
	private LinearLayout probar,hideView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_livelihoodcard);
		mContext = this;
		refersh = new Refresh();
		IntentFilter filter = new IntentFilter();
		filter.addAction("refersh_Livelihood");
		mContext.registerReceiver(refersh, filter);
		// Shared page marker in Instance; onDestroy sets it back to 0.
		Instance.getInstance().setSwipemenuview_Page(1);
		init();
		// If Update fails, the error is only logged; the progress area is still hidden and the
		// content shown below.
		try {
			Update();
		} catch (Exception e) {
			e.printStackTrace();
		}
		probar.setVisibility(View.GONE);
		hideView.setVisibility(View.VISIBLE);
	}

	/*
	 * 如果有本地数据，从本地dto获取赋值，否则显示提示
	 */
	private void Update() throws Exception {
		// When the cached dto's city card, passed through isOnNull, is non-empty, the card is
		// shown as the one row and the add button is hidden. Otherwise the list is hidden, the
		// tips text is shown and the add button gets 60dp side margins.
		if (!CommonUtil.isOnNull(Instance.getInstance().getVaccineMain().getDto().getCitycard(), 1).equals("")) {
			// 绑定过市民卡直接显示
			TempClass temp = new TempClass();
			temp.setBabyName(Instance.getInstance().getVaccineMain().getDto().getChildname());
			temp.setCardNumber(Instance.getInstance().getVaccineMain().getDto().getCitycard());
			// The institution number comes from the stored ParentInfo's default inoculation card
			// number, not from the dto.
			temp.setInstitutionNumber(ParentInfo.findFirst(ParentInfo.class).getDefault_InoculationCardNumber());
			templist.add(temp);
			livelihoodAdapter.notifyDataSetChanged();
			LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) mListView.getLayoutParams();
			// Bound layout: 10dp side margins and 15dp bottom margin around the list.
			p.setMargins(CommonUtil.dp2px(mContext, 10), 0, CommonUtil.dp2px(mContext, 10), CommonUtil.dp2px(mContext, 15));
			mListView.setLayoutParams(p);
			submit.setVisibility(View.GONE);
		} else {
			mListView.setVisibility(View.GONE);
			tips.setVisibility(View.VISIBLE);
			LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) submit.getLayoutParams();
			p.setMargins(CommonUtil.dp2px(mContext, 60), CommonUtil.dp2px(mContext, 0), CommonUtil.dp2px(mContext, 60), CommonUtil.dp2px(mContext, 10));
			submit.setLayoutParams(p);
		}
	}

	private void init() {
		if (Build.VERSION.SDK_INT >= 19) {
			findViewById(R.id.top1).setVisibility(View.VISIBLE);
		}
		probar = (LinearLayout) findViewById(R.id.PB);
		hideView = (LinearLayout) findViewById(R.id.hideView);
		TextView title = (TextView) findViewById(R.id.title);
		LinearLayout backLayout = (LinearLayout) findViewById(R.id.back);
		mListView = (SwipeMenuListView) findViewById(R.id.list_member);
		tips = (TextView) findViewById(R.id.tips);
		submit = (Button) findViewById(R.id.submit);
		submit.setOnClickListener(this);
		backLayout.setVisibility(View.VISIBLE);
		title.setText("我的民生卡");
		// onClick_delete is a field initializer, so it already exists when the adapter receives it
		// here. It is how a row's delete action reaches this activity.
		livelihoodAdapter = new LivelihoodAdapter(mContext, templist,onClick_delete);
		mListView.setAdapter(livelihoodAdapter);
		mListView.setScroll(false);
		// Each row's swipe menu has a single delete item, 90dp wide, with a red background.
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						mContext);
				// set item background
				deleteItem.setBackground(
						new ColorDrawable(Color.rgb(0xF9, 0x3F,
                                0x25)));
				// set item width
				deleteItem.setWidth(CommonUtil.dp2px(mContext, 90));
				// set a icon
				deleteItem.setIcon(R.drawable.ic_delete);
				// add to menu
				menu.addMenuItem(deleteItem);

			}
		};
		mListView.setMenuCreator(creator);
		mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
			}
		});

	}

	private LivelihoodAdapter.setOnClicklistener_Livelihood onClick_delete = new LivelihoodAdapter.setOnClicklistener_Livelihood() {
		// Stores the row and opens the confirm dialog; the request is sent only if the dialog
		// calls back through confirm.
		@Override
		public void delete_livelihood(TempClass temp) {
			dialog = new DialogBindWechat(mContext, confirm, "提示", "是否删除民生卡", "否", "是");
			dialog.show();
			tempC = temp;
		}
	};

	private DialogBindWechat.BindListener confirm = new DialogBindWechat.BindListener() {

		@Override
		public void Bind() {
			UnBindCityCard();
		}

	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit:
			Intent intent = new Intent(mContext, AddLivelihoodCardActivity.class);
			startActivity(intent);
			break;
		}
	}

	/**
	 * Posts the picked card's city card number and institution number, plus the stored parent
	 * mobile and default child id, as one JSON string under "jsonString", with an empty vcode.
	 */
	private void UnBindCityCard() {
		HttpParams params = new HttpParams();
		final ProgressDialog progressDialog = new ProgressDialog(mContext);
		progressDialog.setMessage("正在请求...");
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();

		JSONObject object = new JSONObject();
		JsonUtils.SetJsonString(object, "CityCardNo", tempC.cardNumber);
		JsonUtils.SetJsonString(object, "InoculationCardNumber", tempC.institutionNumber);
		JsonUtils.SetJsonString(object, "mobile", ParentInfo.findFirst(ParentInfo.class).getMobile());
		JsonUtils.SetJsonString(object, "vcode", "");
		JsonUtils.SetJsonString(object, "ChildId", ParentInfo.findFirst(ParentInfo.class).getDefault_child_id());
		params.put("jsonString", object + "");
		params.put("Reservation ", "");
		HttpClientUtil.getInstance().BaseHttpPost(mContext, RequestUrl.getInstance().UNBINDCITYCARD, params,
				new newStringParse(), new ICallBack<String>() {

					@Override
					public void onError(ApiException e) {
						// On error only the progress dialog closes; the confirm dialog stays open,
						// so the user can confirm again.
						progressDialog.dismiss();
					}

					@Override
					public void onSuccess(String result) {
						progressDialog.dismiss();
						dialog.dismiss();
						JSONObject object;
						try {
							object = new JSONObject(result);
							JSONObject dto = object.getJSONObject("dto");
							// A success flag switches the screen to the unbound layout, undoing
							// what Update or Refresh set up.
							if (dto.getBoolean("success")) {
								templist.clear();
								mListView.setVisibility(View.GONE);
								tips.setVisibility(View.VISIBLE);
								LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) submit.getLayoutParams();
								p.setMargins(CommonUtil.dp2px(mContext, 60), CommonUtil.dp2px(mContext, 0),
										CommonUtil.dp2px(mContext, 60), CommonUtil.dp2px(mContext, 10));
								submit.setLayoutParams(p);
								submit.setVisibility(View.VISIBLE);
								// Which refresh broadcast goes out depends on whether the stored
								// LocalData reserve_5 value equals a fixed city name; Refresh uses
								// the same rule.
								if (CommonUtil
										.isOnNull(LocalData.findFirst(LocalData.class).getReserve_5(), 1)
										.equals("北京市")) {
									Intent it = new Intent("refresh_erbao");
									sendBroadcast(it);
								} else {
									Intent it = new Intent("refresh_home");
									sendBroadcast(it);
								}
							}
							// The server's result message is shown whether or not success was
							// true. A missing dto or field ends in the catch, and then no message
							// is shown.
							ToastUtils.show(mContext, dto.getString("result"));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				});
	}

	/**
	 * Row model read by the adapter. It is filled either from the cached vaccine dto and
	 * ParentInfo or from the extras of the Refresh broadcast.
	 */
	public class TempClass {
		private String cardNumber;
		private String institutionNumber;
		private String babyName;

		public String getCardNumber() {
			return cardNumber;
		}

		public void setCardNumber(String cardNumber) {
			this.cardNumber = cardNumber;
		}

		public String getInstitutionNumber() {
			return institutionNumber;
		}

		public void setInstitutionNumber(String institutionNumber) {
			this.institutionNumber = institutionNumber;
		}

		public String getBabyName() {
			return babyName;
		}

		public void setBabyName(String babyName) {
			this.babyName = babyName;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate, so the receiver does not outlive the activity.
		unregisterReceiver(refersh);
		Instance.getInstance().setSwipemenuview_Page(0);
	}

	/**
	 * Receives "refersh_Livelihood" and first sends on the same city-based refresh broadcast. It
	 * then replaces the list with one card built from the extras babyname, CityCardNo and
	 * InoculationCardNumber, and shows the bound layout with the add button hidden.
	 */
	class Refresh extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (CommonUtil.isOnNull(LocalData.findFirst(LocalData.class).getReserve_5(), 1).equals("北京市")) {
				Intent it=new Intent("refresh_erbao");
				sendBroadcast(it);
			} else {
				Intent it=new Intent("refresh_home");
				sendBroadcast(it);
			}
			templist.clear();
			TempClass temp = new TempClass();
			temp.setBabyName(intent.getStringExtra("babyname"));
			temp.setCardNumber(intent.getStringExtra("CityCardNo"));
			temp.setInstitutionNumber(intent.getStringExtra("InoculationCardNumber"));
			templist.add(temp);
			livelihoodAdapter.notifyDataSetChanged();
			LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) mListView.getLayoutParams();
			p.setMargins(CommonUtil.dp2px(mContext, 10), 0, CommonUtil.dp2px(mContext, 10), CommonUtil.dp2px(mContext, 15));
			mListView.setLayoutParams(p);
			submit.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			tips.setVisibility(View.GONE);
		}
	}

}
