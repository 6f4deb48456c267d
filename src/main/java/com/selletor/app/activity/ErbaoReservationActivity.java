/*
 * Books an exam item for the default child. The launching intent supplies the exam's name, price,
 * id, type and chosen options, which are shown with the baby's name and the stored default
 * institution. Two child screens pick a work date and then a time slot, and their results come
 * back through onActivityResult. The confirm button posts the reservation once institution, date
 * and time are all set. After success it opens the exam screen when no payment is needed, or the
 * purchase screen otherwise.
 */
package com.selletor.app.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selletor.app.R;
import com.selletor.app.db.ParentInfo;
import com.selletor.app.entity.ErbaoExamRvsData;
import com.selletor.app.entity.ErbaoOptionsItem;
import com.selletor.app.entity.ErbaoRes;
import com.selletor.app.entity.InstitutionWorkDate;
import com.selletor.app.entity.InstitutionWorkDateList;
import com.selletor.app.interfaces.ICallBack;
import com.selletor.app.interfaces.IConstant;
import com.selletor.app.net.HttpClientUtil;
import com.selletor.app.net.RequestUrl;
import com.selletor.app.parse.ErbaoResParser;
import com.selletor.app.parse.InstitutionWorkDateParse;
import com.selletor.app.utils.CommonUtil;
import com.selletor.app.utils.ToastUtils;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.model.HttpParams;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 预约界面
 */
public class ErbaoReservationActivity extends BaseActivity implements View.OnClickListener{

	private Context mContext;
	private TextView institution;
	private TextView date;
	private TextView time;

	/**
	 * 项目Id
	 */
	private String examItemId;

	private String examName;

	private String institutionId;

	/**
	 * Holds the date value from the date picker. It is sent as RsvDate, and empty means no date is
	 * chosen. It is cleared whenever the institution changes.
	 */
	private String workDate;

	/**
	 * Holds the slot id from the time picker, sent as TimeRangeId. Empty means no slot is chosen,
	 * and a new date clears it.
	 */
	private String timeRangeId;

	private List<ErbaoOptionsItem> itemOptions = new ArrayList<>();

	private ErbaoExamRvsData data;

	/**
	 * Shared by both picker launches and rebuilt on each click.
	 */
	private Intent intent;

	/**
	 * Created anew for each reservation request and dismissed by the callbacks or in onDestroy.
	 */
	private ProgressDialog progressDialog;
	private String optionalItemId;
	private int examType;
	private String examPrice;
	private String timeStr;
	private int count;
	private int position;
	private String stepVal;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.erbao_activity_reservation);
		mContext = this;

		// Passing the field as the default leaves it at 0 when the extra is absent. The same holds
		// for position below.
		examType = getIntent().getIntExtra("ExamType", examType);
		examName = getIntent().getStringExtra("ExamName");
		examPrice = getIntent().getStringExtra("ExamPrice");
		examItemId = getIntent().getStringExtra("ExamItemId");
		itemOptions = (List<ErbaoOptionsItem>) getIntent().getSerializableExtra("ItemOptions");
		optionalItemId = getIntent().getStringExtra("OptionalItemId");
		// 去掉末尾的分隔符
		if(!optionalItemId.equals("")){
			optionalItemId = optionalItemId.substring(0, optionalItemId.length()-1);
		}

		position = getIntent().getIntExtra("position", position);
		initView();
	}

	private void initView() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {// 如果SDK在4.4之上
			LinearLayout top1 = (LinearLayout) findViewById(R.id.top1);
			top1.setVisibility(View.VISIBLE);
		}
		// 设置标题的名字
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("预约");
		LinearLayout backLayout = (LinearLayout) findViewById(R.id.back);
		backLayout.setVisibility(View.VISIBLE);
		TextView babyName = (TextView) findViewById(R.id.bName);
		// The first stored ParentInfo row supplies the baby name here, the default institution
		// below and the child id in reservation().
		String bbname = ParentInfo.findFirst(ParentInfo.class).getBaby_name();
		if (!TextUtils.isEmpty(bbname)){
			babyName.setText(bbname);
		}

		//显示选的项目和价钱
		TextView projectName = (TextView) findViewById(R.id.vaccineName);
		TextView projectPrice = (TextView) findViewById(R.id.project_price);
		String itemName = "";
		String itemPrice = "";
		// Builds one line per option so the name and price columns line up under the exam line.
		// For example, exam "A" at "100" with one option "B" at "20" shows "A\nB\n" and
		// "100元\n20元\n".
		for (int i=0;i<itemOptions.size();i++){
			itemName += itemOptions.get(i).getOptionalItemName()+"\n";
			itemPrice += itemOptions.get(i).getOptionalItemPrice()+"元\n";
		}
		projectName.setText(examName +"\n"+itemName);
		projectPrice.setText(examPrice+"元\n"+itemPrice);

		institution = (TextView) findViewById(R.id.institution);
		// Starts from the stored default institution. An institution result in onActivityResult
		// can replace it.
		institutionId = ParentInfo.findFirst(ParentInfo.class).getDefault_institution_id();
		String institutionName = ParentInfo.findFirst(ParentInfo.class).getDefault_institution_name();
		if (!TextUtils.isEmpty(institutionName)) {
			institution.setText(institutionName);
		}

		institution.setOnClickListener(this);
		date = (TextView) findViewById(R.id.date);
		time = (TextView) findViewById(R.id.time);

		Button yes = (Button) findViewById(R.id.yes);
		yes.setOnClickListener(this);

		Button no = (Button) findViewById(R.id.no);
		no.setOnClickListener(this);

		RelativeLayout date_layout = (RelativeLayout) findViewById(R.id.date_layout);
		date_layout.setOnClickListener(this);

		RelativeLayout time_layout = (RelativeLayout) findViewById(R.id.time_layout);
		time_layout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.no://点击取消
				finish();
				break;
			case R.id.yes://点击确认
				reservation();
				break;
			case R.id.date_layout: //点击接种日期
				// An empty id and "0" both count as having no institution.
				if (!TextUtils.isEmpty(institutionId) && !(institutionId.equals("0"))) {
					intent = new Intent(mContext, ErbaoInWorkDateActivity.class);
					intent.putExtra("institutionId", institutionId);
					intent.putExtra("examItemId", examItemId);
					String content = date.getText().toString();
					// When a date is already shown, its text is split on "-" into year, month and
					// day. These are passed so the picker opens on that day.
					if (!TextUtils.isEmpty(content)){
						String[] arry = content.split("-");
						intent.putExtra("yearSelected", Integer.parseInt(arry[0]));
						intent.putExtra("monthSelected", Integer.parseInt(arry[1]));
						intent.putExtra("daySelected", Integer.parseInt(arry[2]));
					}
					startActivityForResult(intent, IConstant.choose_workdate_req);
				} else {
					ToastUtils.show(mContext, "请到首页设置一个默认的接种机构！");
				}
				break;
			case R.id.time_layout: //点击接种时间
				// A time slot depends on the chosen date, so the date must come first.
				if (TextUtils.isEmpty(workDate)) {
					ToastUtils.show(mContext, "请先选择接种日期！");
				} else {
					intent = new Intent(mContext, ErbaoInRangeTimeActivity.class);
					intent.putExtra("institutionId", institutionId);
					intent.putExtra("workDate", workDate);
					intent.putExtra("examItemId", examItemId);
					startActivityForResult(intent, IConstant.choose_rangetime_req);

				}
				break;
			default:
				break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens the project detail screen with the item id and name, then finishes this
		// screen. The method returns false for every key, and super is not called.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(mContext, ErbaoProjectDetailActivity.class);
			intent.putExtra("examItemId", examItemId);
			intent.putExtra("examName", examName);
			startActivity(intent);
			finish();
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result without data is ignored entirely, including the call to super.
		if (data != null) {
			// Request and result codes come in pairs (IConstant's choose_*_req/_res): institution, date,
			// and time. A new institution clears the date, and a new date clears the time.
			if (requestCode == IConstant.choose_institution_req && resultCode == IConstant.choose_institution_res) {//接种机构
				String institutionName = data.getStringExtra("institutionName");
				institutionId = data.getStringExtra("institutionId");
				institution.setText(institutionName);
				//选择了新的机构后，把之前选的接种日期归为空
				workDate = "";
				date.setText("");
			} else if (requestCode == IConstant.choose_workdate_req && resultCode == IConstant.choose_workdate_res) {//接种日期
				// The picker returns two strings. The value is kept for the request, and the
				// separate text is what gets displayed.
				workDate = data.getStringExtra("dateValue");
				String dateText = data.getStringExtra("dateText");
				date.setText(dateText);
				timeRangeId = "";
				time.setText("");
			} else if (requestCode == IConstant.choose_rangetime_req && resultCode == IConstant.choose_rangetime_res) {//接种时间
				timeRangeId = data.getStringExtra("timeRangeId");
				timeStr = data.getStringExtra("timeStr");
				time.setText(timeStr);
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}


	/**
	 * Validation runs in a fixed order: institution, then date, then time slot, then network. Only
	 * the first failing check shows its message.
	 */
	private void reservation() {
		if (TextUtils.isEmpty(institutionId) || institutionId.equals("0")) {
			ToastUtils.show(mContext, "请到首页设置一个默认的接种机构！");
		} else if (TextUtils.isEmpty(workDate)) {
			ToastUtils.show(mContext, "请选择接种日期！");
		} else if (TextUtils.isEmpty(timeRangeId)) {
			ToastUtils.show(mContext, "请选择预约时间！");
		} else {
			if (!CommonUtil.hasNetwork(mContext)) {
				ToastUtils.show(mContext, getString(R.string.network_exception));
			} else {
				progressDialog = new ProgressDialog(mContext);
				progressDialog.setMessage("请稍后...");
				// The dialog cannot be dismissed by an outside touch, so it stays up until a
				// callback dismisses it.
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.show();
				HttpParams params = new HttpParams();
				// The child id is read at request time from the stored default child, not from the
				// intent.
				String childId = ParentInfo.findFirst(ParentInfo.class).getDefault_child_id();
				params.put("InstitutionId", institutionId);
				params.put("ChildId", childId);
				params.put("ExamItemId", examItemId);
				params.put("options", optionalItemId);
				params.put("RsvDate", workDate);
				params.put("TimeRangeId", timeRangeId);
				// ErbaoResParser turns the response into ErbaoRes. Errors only show a timeout
				// message and close the dialog.
				HttpClientUtil.getInstance().BaseHttpPost(mContext, RequestUrl.getInstance().GET_EXAMRESERVATION, params, new ErbaoResParser(), new ICallBack<ErbaoRes>() {
					@Override
					public void onError(ApiException e) {
						ToastUtils.show(mContext, getString(R.string.time_out));
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
					}
					@Override
					public void onSuccess(ErbaoRes res) {
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
						// The call counts as success only when rmid is 0 and the dto reports
						// success. Otherwise the dialog just closes with no message.
						if (res!=null&&res.getRm().getRmid() == 0 && res.getDto().isSuccess()) {
							//判断是否需要支付，"0"为不需要支付
							if(res.getDto().getResult().getNeedPay().equals("0")){
								ToastUtils.show(mContext, "预约成功!");
								// The no-payment path opens the exam screen on page index "1" with
								// the new reservation id and finishes this screen.
								Intent intent = new Intent(mContext, ErbaoExamineActivity.class);
								intent.putExtra("ExamName",examName);
								intent.putExtra("pageIndex","1");
								intent.putExtra("ExamType",examType);
								intent.putExtra("ExamReservationId",res.getDto().getResult().getExamReservationId());
								startActivity(intent);
								finish();
							} else{
								ToastUtils.show(mContext, "预约成功!");
								// The payment path forwards the server's total price, options and
								// exam price to the purchase screen. This screen is not finished,
								// so it stays on the back stack.
								Intent intent = new Intent(mContext,ErbaoPurchaseMessageActivity.class);
								intent.putExtra("ExamName",examName);
								intent.putExtra("ExamType",examType);
								intent.putExtra("ExamReservationId",res.getDto().getResult().getExamReservationId());
								intent.putExtra("Price",res.getDto().getResult().getPrice());
								intent.putExtra("Options", (Serializable) res.getDto().getResult().getOptions());
								intent.putExtra("ExamPrice",res.getDto().getResult().getExamPrice());
								startActivity(intent);
							}
						}
					}
				});
			}
		}
	}

	/**
	 * Reloads institutionId from the stored default, overwriting any institution picked here, then
	 * requests that institution's work dates.
	 */
	private void getInstitutionWorkDate() {
		if (!CommonUtil.hasNetwork(mContext)) {
			ToastUtils.show(mContext, getString(R.string.network_exception));
		} else {
			HttpParams params = new HttpParams();
			// 默认的机构Id
			institutionId = ParentInfo.findFirst(ParentInfo.class).getDefault_institution_id();
			params.put("institutionid", institutionId);

			HttpClientUtil.getInstance().BaseHttpPost(mContext, RequestUrl.getInstance().GET_EXAMINSTITUTIONWORKDATES, params, new InstitutionWorkDateParse(), new ICallBack<InstitutionWorkDateList>() {
				@Override
				public void onError(ApiException e) {
					ToastUtils.show(mContext, getString(R.string.time_out));
				}

				@Override
				public void onSuccess(InstitutionWorkDateList list) {
					if (list != null && list.getRm().getRmid() == 0) {
						List<InstitutionWorkDate> temp = list.getDto();
						// Each entry overwrites workDate, so the last entry wins. An empty list
						// leaves workDate unchanged.
						for (InstitutionWorkDate iwd : temp) {
							workDate = iwd.getValue();
						}

					}
				}
			});
		}
	}

	@Override
	protected void onDestroy() {
		// Dismissing a showing dialog before the window goes away keeps it from outliving the
		// activity. The field is cleared after super, so late callbacks see null and skip
		// dismissal.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.onDestroy();
		progressDialog = null;
	}


}
