/*
 * Collects policyholder and insured-person details for the insurance product passed in the
 * launching intent, validates them in a fixed order and posts them as nested JSON to the request
 * URL. initView binds the form and prefills the phone from the first stored ParentInfo, and
 * initData reads the product that submit later depends on. Gender and province are picked through
 * a dialog and a result-returning activity, and the isState flag records which gender field the
 * shared changeGender callback fills. On a parsable response, the entered values, the server's
 * policy id and dates, and the product are forwarded to InsuranceConfirmActivity.
 */
package com.selletor.app.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.selletor.app.R;
import com.selletor.app.db.ParentInfo;
import com.selletor.app.entity.Insurance;
import com.selletor.app.net.RequestUrl;
import com.selletor.app.utils.CommonUtil;
import com.selletor.app.utils.DateTimeUtils;
import com.selletor.app.utils.ToastUtils;
import com.selletor.app.widget.DialogChangeGender;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;

import org.json.JSONException;
import org.json.JSONObject;

public class InsuranceDetailsActivity extends BaseActivity implements View.OnClickListener,
		DialogChangeGender.ChangeGenderListener {

	private TextView tv_bxtk, tv_khgzs, tv_tbxz, tv_PSex, tv_Place, tv_khgzs2, tv_Sex, tv_BeginDate, tv_children;
	private Button btn_qd;
	private Intent intent;
	private EditText tv_PName, tv_PCardNum, tv_PTel, tv_PEm, tv_Name, tv_CardNum;
	/**
	 * isCheck mirrors the agreement checkbox and gates submission; isState is true when the
	 * policyholder's gender field opened the gender dialog, false when the insured person's did.
	 */
	private boolean isCheck = false, isState = false;
	private CheckBox checkBox;
	/**
	 * Product read from the "data" extra; submit uses its id to pick the term length and sends its
	 * id and price.
	 */
	private Insurance bean;
	private Context mContext;
	/**
	 * Shown while the request is pending and dismissed in both the error and success callbacks.
	 */
	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_insurance_details);
		mContext = this;
		showTab("填写详细信息", 0);
		initView();
		initData();
	}

	private void initView() {
		tv_PName = (EditText) findViewById(R.id.tv_PName);
		tv_PCardNum = (EditText) findViewById(R.id.tv_PCardNum);
		tv_PTel = (EditText) findViewById(R.id.tv_PTel);
		tv_PEm = (EditText) findViewById(R.id.tv_PEm);
		tv_Place = (TextView) findViewById(R.id.tv_Place);
		tv_Place.setOnClickListener(this);
		tv_Name = (EditText) findViewById(R.id.tv_Name);
		tv_CardNum = (EditText) findViewById(R.id.tv_CardNum);
		btn_qd = (Button) findViewById(R.id.btn_qd);
		tv_PSex = (TextView) findViewById(R.id.tv_PSex);
		checkBox = (CheckBox) findViewById(R.id.checkBox);
		tv_children = (TextView) findViewById(R.id.tv_children);
		tv_Sex = (TextView) findViewById(R.id.tv_Sex);
		tv_BeginDate = (TextView) findViewById(R.id.tv_BeginDate);
		// Later code cuts this text to its first 10 characters for the end date and the date
		// picker, and looks for "00:00:00" in it, so the shown value must begin with a full date.
		tv_BeginDate.setText(CommonUtil.dateTime(10) + "起期");
		tv_tbxz = (TextView) findViewById(R.id.tv_tbxz);
		tv_bxtk = (TextView) findViewById(R.id.tv_bxtk);
		tv_khgzs = (TextView) findViewById(R.id.tv_khgzs);
		tv_khgzs2 = (TextView) findViewById(R.id.tv_khgzs2);
		tv_tbxz.setOnClickListener(this);
		tv_bxtk.setOnClickListener(this);
		tv_khgzs.setOnClickListener(this);
		tv_khgzs2.setOnClickListener(this);
		btn_qd.setOnClickListener(this);
		tv_PSex.setOnClickListener(this);
		tv_Sex.setOnClickListener(this);
		checkBox.setOnClickListener(this);
		tv_BeginDate.setOnClickListener(this);
		ParentInfo parentInfo = ParentInfo.findFirst(ParentInfo.class);
		String mobileValue = parentInfo.getMobile();
		// A stored mobile number is shown and the field made non-focusable so it cannot be edited;
		// otherwise the user types the number.
		if (!TextUtils.isEmpty(mobileValue)) {
			tv_PTel.setText(mobileValue);
			tv_PTel.setFocusable(false);
		} else {
			tv_PTel.setFocusable(true);
		}
	}

	private void initData() {
		// Must run before any submit, because submit dereferences bean without a null check.
		bean = (Insurance) getIntent().getSerializableExtra("data");
	}

	private void submit() {
		final String PName = tv_PName.getText().toString();
		String PCardNum = tv_PCardNum.getText().toString();
		String PTel = tv_PTel.getText().toString();
		String PSex = tv_PSex.getText().toString();
		String PEm = tv_PEm.getText().toString();
		String Place = tv_Place.getText().toString();
		final String children = tv_children.getText().toString();
		final String Name = tv_Name.getText().toString();
		String CardNum = tv_CardNum.getText().toString();
		final String Sex = tv_Sex.getText().toString();
		String BeginDate = tv_BeginDate.getText().toString();
		// Computed before validation from the date part of the begin date: ids UAHM002 and UAHM004
		// pass an offset of 365 * 6 = 2190 to CommonUtil.getDates, every other id passes 364, and
		// " 23:59:59" is appended to the result.
		final String EndDate;
		if (bean.getId().equals("UAHM002")) {
			EndDate = CommonUtil.getDates(365 * 6, BeginDate.substring(0, 10)) + " 23:59:59";
		} else if (bean.getId().equals("UAHM004")) {
			EndDate = CommonUtil.getDates(365 * 6, BeginDate.substring(0, 10)) + " 23:59:59";
		} else {
			EndDate = CommonUtil.getDates(364, BeginDate.substring(0, 10)) + " 23:59:59";
		}
		// Checks run in this order and stop at the first failure, showing one toast; the request
		// is built only when every check passes, and the agreement box is tested before the
		// insured person's ID format and age.
		if (TextUtils.isEmpty(PName)) {
			ToastUtils.show(mContext, "请填写投保人姓名！");
		} else if (TextUtils.isEmpty(PCardNum)) {
			ToastUtils.show(mContext, "请填写投保人身份证！");
		} else if (!CommonUtil.isValidIdentity(PCardNum)) {
			ToastUtils.show(mContext, "您输入的投保人身份证号格式不正确！");
		} else if (TextUtils.isEmpty(PSex)) {
			ToastUtils.show(mContext, "请选择投保人性别！");
		} else if (TextUtils.isEmpty(PTel)) {
			ToastUtils.show(mContext, "请填写投保人电话！");
		} else if (!CommonUtil.isValidMobiNumber(PTel)) {
			ToastUtils.show(mContext, "您输入的投保人手机号码格式不正确！");
		} else if (TextUtils.isEmpty(PEm)) {
			ToastUtils.show(mContext, "请填写投保人电子邮箱！");
		} else if (!CommonUtil.isValidemail(PEm)) {
			ToastUtils.show(mContext, "您输入的电子邮箱格式不正确！");
		} else if (TextUtils.isEmpty(Place)) {
			ToastUtils.show(mContext, "请填写所在省份！");
		} else if (TextUtils.isEmpty(Name)) {
			ToastUtils.show(mContext, "请填写被保人姓名！");
		} else if (TextUtils.isEmpty(Sex)) {
			ToastUtils.show(mContext, "请选择被保人性别！");
		} else if (TextUtils.isEmpty(CardNum)) {
			ToastUtils.show(mContext, "请填写被保人身份证！");
		} else if (!isCheck) {
			ToastUtils.show(mContext, "请勾选我已预约并了解选项！");
		} else if (!CommonUtil.isValidIdentity(CardNum)) {
			ToastUtils.show(mContext, "您输入的被保人身份证号格式不正确！");
		} else if (CommonUtil.IDCardNoToAge(CardNum) <= 0 || CommonUtil.IDCardNoToAge(CardNum) > 7) {
			ToastUtils.show(mContext, "被保险人年龄不能小于等于0且只能在7周岁及以下！");
		} else {
			// map0 holds the order fields, map1 wraps it with code 208001, and map2 wraps map1
			// with Type 1; only map2 is sent.
			JSONObject map0 = new JSONObject();
			JSONObject map1 = new JSONObject();
			JSONObject map2 = new JSONObject();
			try {
				map0.put("OrderID", "");
				map0.put("InsuranceInfoID", bean.getId());
				map0.put("PName", PName);
				map0.put("PCardNum", PCardNum);
				map0.put("PCardType", "身份证");
				map0.put("PSex", PSex);
				map0.put("PTel", PTel);
				map0.put("PEm", PEm);
				map0.put("Place", Place);
				map0.put("Name", Name);
				map0.put("CardType", "身份证");
				map0.put("CardNum", CardNum);
				// Age and Birthday are derived from the insured person's ID number rather than
				// entered by the user.
				map0.put("Age", String.valueOf(CommonUtil.IDCardNoToAge(CardNum)));
				map0.put("Sex", Sex);
				map0.put("Birthday", CommonUtil.birthDate(CardNum));
				map0.put("WeChat", "");
				map0.put("OrderDate", CommonUtil.getDateTime(0));
				// When the begin date text contains a midnight time, its first 19 characters are
				// sent; otherwise CommonUtil.dateTime(10) supplies the value.
				if (BeginDate.indexOf("00:00:00") != -1) {
					map0.put("BeginDate", BeginDate.substring(0, 19));
				} else {
					map0.put("BeginDate", CommonUtil.dateTime(10));
				}
				map0.put("EndDate", EndDate);
				map0.put("Price", bean.getPrice());
				map0.put("PolicyId", "");
				map0.put("PolicyStatus", "0");
				map0.put("Status", "0");
				map1.put("Code", "208001");
				map1.put("InsuranceOrder", map0);
				map1.put("ComplaintConsultation", "");
				map2.put("Type", 1);
				map2.put("YWX_RequestModel", map1);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Connectivity is checked only after the body is built; with no network, a toast is
			// shown and nothing is posted.
			if (!CommonUtil.hasNetwork(mContext)) {
				ToastUtils.show(mContext, getString(R.string.network_exception));
			} else {
				dialog = ProgressDialog.show(this, "提示", "保单提交中...");
				// The user can cancel the dialog while the request keeps running; the callbacks
				// still call dismiss when it finishes.
				dialog.setCanceledOnTouchOutside(true);
				dialog.setCancelable(true);
				EasyHttp.post(RequestUrl.getInstance().URL)
						.upJson(map2.toString())
						.execute(new SimpleCallBack<String>() {
							@Override
							public void onError(ApiException e) {
								dialog.dismiss();
								ToastUtils.show(mContext, "提交保单失败！");
							}

							@Override
							public void onSuccess(String object) {
								dialog.dismiss();
								Log.e("true", object.toString());
								try {
									// The response's "Value" field is itself a JSON string, so it
									// is parsed a second time; the three dates have their "T"
									// separator replaced by a space before being forwarded.
									JSONObject jsonObj = new JSONObject(new JSONObject(object).getString("Value"));
									String PolicyId = jsonObj.getString("PolicyId");
									String OrderDateNew = jsonObj.getString("OrderDate").replace("T", " ");
									String BeginDateNew = jsonObj.getString("BeginDate").replace("T", " ");
									String EndDateNew = jsonObj.getString("EndDate").replace("T", " ");
									Intent intent = new Intent(mContext, InsuranceConfirmActivity.class);
									intent.putExtra("PName", PName);
									intent.putExtra("PCardNum", PCardNum);
									intent.putExtra("PTel", PTel);
									intent.putExtra("PSex", PSex);
									intent.putExtra("PEm", PEm);
									intent.putExtra("Place", Place);
									intent.putExtra("Name", Name);
									intent.putExtra("CardNum", CardNum);
									intent.putExtra("children", children);
									intent.putExtra("OrderId", PolicyId);
									intent.putExtra("OrderDateNew", OrderDateNew);
									intent.putExtra("BeginDateNew", BeginDateNew);
									intent.putExtra("EndDateNew", EndDateNew);
									intent.putExtra("Sex", Sex);
									intent.putExtra("data", bean);
									startActivity(intent);
								} catch (JSONException e) {
									e.printStackTrace();
									ToastUtils.show(mContext, "提交保单失败！");
								}

							}
						});
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_bxtk:
				// GuideActivity receives a "no" extra that selects what it shows; tv_khgzs and
				// tv_khgzs2 both pass "5".
				intent = new Intent(mContext, GuideActivity.class);
				intent.putExtra("no", "2");
				startActivity(intent);
				break;
			case R.id.tv_khgzs:
				intent = new Intent(mContext, GuideActivity.class);
				intent.putExtra("no", "5");
				startActivity(intent);
				break;
			case R.id.tv_khgzs2:
				intent = new Intent(mContext, GuideActivity.class);
				intent.putExtra("no", "5");
				startActivity(intent);
				break;
			case R.id.tv_tbxz:
				intent = new Intent(mContext, GuideActivity.class);
				intent.putExtra("no", "1");
				startActivity(intent);
				break;
			case R.id.tv_PSex:
				DialogChangeGender dialogChangeGender = new DialogChangeGender(mContext, this);
				dialogChangeGender.show();
				// show() does not block, so the flag is set before the user can pick; changeGender
				// then writes the choice to the policyholder's field.
				isState = true;
				break;
			case R.id.tv_Sex:
				DialogChangeGender dialogChangeGender2 = new DialogChangeGender(mContext, this);
				dialogChangeGender2.show();
				isState = false;
				break;
			case R.id.tv_Place:
				addressDialog();
				break;
			case R.id.checkBox:
				// isCheck follows the box's state after each click, so unticking it blocks
				// submission again.
				if (checkBox.isChecked()) {
					isCheck = true;
				} else {
					isCheck = false;
				}
				break;
			// The picker is seeded with the first 10 characters of the current text and writes its
			// result back into tv_BeginDate.
			case R.id.tv_BeginDate:
				// the picker starts from the date part of the current begin date text
				DateTimeUtils dateUtils = new DateTimeUtils(this,
						tv_BeginDate.getText().toString().substring(0, 10));
				dateUtils.dateTimePicKDialog(tv_BeginDate);
				break;
			case R.id.btn_qd:
				submit();
				break;
		}
	}

	private void addressDialog() {
		Intent intent = new Intent(mContext, DialogCityShowActivity.class);
		// Uses request code 3; onActivityResult accepts a reply for it only when the result code
		// is also 3.
		startActivityForResult(intent, 3);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 3 && resultCode == 3) {
			// Only the first entry of the returned array is used as the province.
			String[] cityValues = data.getStringArrayExtra("DialogCityShowActivity");
			tv_Place.setText(cityValues[0]);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void changeGender(String name) {
		// One callback serves both gender fields; isState, set by whichever field was clicked
		// last, decides which text is updated.
		if (isState) {
			tv_PSex.setText(name);
		} else {
			tv_Sex.setText(name);
		}
	}
}
