/*
 * Third step of a newborn card form: it collects birth order, birth place, residence type, a
 * yes/no style choice, current address, domicile and birth hospital. It then forwards them with
 * the earlier steps' intent extras to AchieveActivity. Address fields are filled by a city picker
 * activity. Which field a pick belongs to is tracked in Value across the round trip. The hospital
 * is chosen in two hops: a city pick supplies an area code, a server request returns that area's
 * institutions, and a second picker returns the chosen name and code.
 */
package com.selletor.app.activity;

import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selletor.app.R;
import com.selletor.app.db.ParentInfo;
import com.selletor.app.entity.InstitutionCodeList;
import com.selletor.app.interfaces.ICallBack;
import com.selletor.app.net.HttpClientUtil;
import com.selletor.app.net.RequestUrl;
import com.selletor.app.parse.InstitutionCodeParse;
import com.selletor.app.utils.Base64Utils;
import com.selletor.app.utils.ToastUtils;
import com.selletor.app.widget.DialogMessageShow;
import com.selletor.app.widget.DialogResideShow;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.model.HttpParams;

import java.util.Calendar;

public class AddBabyThreeActivity extends BaseActivity implements
		View.OnClickListener, DialogMessageShow.ChangeMessageListener ,DialogResideShow.ChangeResideListener{
	private Context mContext;

	private TextView customization, present_address, present_address1, reside,writeDate,
			place_of_domicile, inoculate_manage_unit;
	private EditText birthAddress, birthOrder;

	private Button okThree;
	private Calendar calendar;
	private int mYear;
	private int mMonth;
	private int mDay;

	/**
	 * Defaults for the two dialog choices; the callbacks overwrite them, but add() reads the shown
	 * TextView text instead.
	 */
	private String message = "是";
	private String resideVale = "户籍";
	/**
	 * Value holds "present_address" or "place_of_domicile" and decides which field and which set
	 * of codes a request-3 city pick fills; it is null until one of those two fields is clicked.
	 */
	private String Value,cValue, cunValue, cityValue, institutionCodeId, mCurrentProviceCode,
			mCurrentCityCode,mPlace_of_domicile_ProviceCode, mPlace_of_domicile_CityCode,mCurrentZipCode;
	private String[] cityValues;
	
	/**
	 * Parallel arrays: index i of mInstitution is the display name whose code is at index i of
	 * mInstitutionId; both are null when the last lookup found nothing.
	 */
	protected String[] mInstitution;
	protected String[] mInstitutionId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_baby_three);

		mContext = this;
		calendar = Calendar.getInstance();
		mYear = calendar.get(Calendar.YEAR);
		mMonth = calendar.get(Calendar.MONTH);
		mDay = calendar.get(Calendar.DAY_OF_MONTH);
		// Value is restored because the city picker runs as a separate activity, and this one may
		// be recreated before the result arrives.
		if (savedInstanceState != null) {
			Value = savedInstanceState.getString("Value");
		}
		initView();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("Value", Value);
	}

	private void initView() {
		// The top1 layout stays hidden below API 19.
		if (Build.VERSION.SDK_INT >= 19) {
			LinearLayout top1 = (LinearLayout) findViewById(R.id.top1);
			top1.setVisibility(View.VISIBLE);
		}

		TextView title = (TextView) findViewById(R.id.title);
		title.setText("新生儿建卡");
		LinearLayout backLayout = (LinearLayout) findViewById(R.id.llLeftBack);
		backLayout.setVisibility(View.VISIBLE);
		birthOrder = (EditText) findViewById(R.id.birthOrder);
		birthAddress = (EditText) findViewById(R.id.editbirth_address);
		customization = (TextView) findViewById(R.id.customization);
		present_address = (TextView) findViewById(R.id.present_address);
		present_address1 = (TextView) findViewById(R.id.present_address1);
		place_of_domicile = (TextView) findViewById(R.id.place_of_domicile);
		inoculate_manage_unit = (TextView) findViewById(R.id.inoculate_manage_unit);
		reside = (TextView) findViewById(R.id.reside);
		customization.setOnClickListener(this);
		present_address.setOnClickListener(this);
		place_of_domicile.setOnClickListener(this);
		
		inoculate_manage_unit.setOnClickListener(this);
		reside.setOnClickListener(this);
		okThree = (Button) findViewById(R.id.okThree);
		okThree.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// Request codes tie each click to its result: 3 for address picks, 5 for the hospital's
		// area pick, and later 4 for the institution list.
		switch (v.getId()) {
		case R.id.reside:
			resideDialog();
			break;
		case R.id.customization:
			customizationDialog();
			break;
		case R.id.present_address:
			Value="present_address";
			addressDialog();
			break;
		case R.id.place_of_domicile:
			Value="place_of_domicile";
			addressDialog();
			break;
		case R.id.inoculate_manage_unit:
			dialog();
			break;
		case R.id.okThree:
			// A fixed prompt string in the hospital field means no hospital has been picked yet,
			// so submission is refused before add() runs.
			if (inoculate_manage_unit.getText().toString().equals("请选择出生医院")) {
				ToastUtils.show(mContext,"请选择出生医院!");
			} else {
				add();
			}
			break;
		}
	}
	
	/**
	 * Copies the earlier steps' extras from the launching intent, validates this step's fields
	 * and, only if all pass, starts AchieveActivity with everything in one intent.
	 */
	private void add(){
		Intent intent = getIntent();
		String bName = intent.getStringExtra("bName");
		String bWeight = intent.getStringExtra("bWeight");
		String bNation = intent.getStringExtra("bNation");
		String bday = intent.getStringExtra("bday");
		String genderStr = intent.getStringExtra("genderStr");
		String photoPath  = intent.getStringExtra("photoPath");
		
		String mName = intent.getStringExtra("mName");
		String mNation = intent.getStringExtra("mNation");
		String mMobile = intent.getStringExtra("mMobile");
		String mIdentity = intent.getStringExtra("mIdentity");
		String mHBsAg = intent.getStringExtra("mHBsAg");
		String mHIV = intent.getStringExtra("mHIV");
		String mWorkUnit = intent.getStringExtra("mWorkUnit");
		String mMotherQQ = intent.getStringExtra("mMotherQQ");
		
		String fName = intent.getStringExtra("fName");
		String fNation = intent.getStringExtra("fNation");
		String fMobile = intent.getStringExtra("fMobile");
		String fIdentity = intent.getStringExtra("fIdentity");
		String fHBsAg = intent.getStringExtra("fHBsAg");
		String fWorkUnit = intent.getStringExtra("fWorkUnit");
		String fGuardianQQ = intent.getStringExtra("fGuardianQQ");
		
		String bOrder = birthOrder.getText().toString();
		String customizationValue = customization.getText().toString();
		String presentAddress = present_address.getText().toString();
		String presentAddress1 = present_address1.getText().toString();
		// The detail line is appended before validation; the picked region is still checked on
		// its own below.
		presentAddress = presentAddress+presentAddress1;
		String placeValue = place_of_domicile.getText().toString();
		String inoculateValue = inoculate_manage_unit.getText().toString();
		// Always sent as an empty string.
		String writeDateValue = "";
		
		String resideValue = reside.getText().toString();
		String birthAddressValue = birthAddress.getText().toString();
		
		// Checks run in this order and only the first failure is shown: domicile, present region,
		// detail address, hospital. The hospital field can be empty after a lookup returned no
		// institutions.
		if (TextUtils.isEmpty(placeValue)) {
			ToastUtils.show(mContext,"请选择户籍所在地!");
		}else if (TextUtils.isEmpty(present_address.getText().toString())) {
			ToastUtils.show(mContext,"请选择现住地!");
		}else if (TextUtils.isEmpty(presentAddress1)) {
			ToastUtils.show(mContext,"请输入现住地详细地址!");
		}else if (TextUtils.isEmpty(inoculateValue)) {
			ToastUtils.show(mContext,"请选择出生医院!");
		}else{
			// Extra keys must match what AchieveActivity reads; the hospital code travels as
			// "InstitutionId", separately from its display text in "inoculateValue".
			Intent newInetent = new Intent(mContext, AchieveActivity.class);
			newInetent.putExtra("bName", bName);
			newInetent.putExtra("bWeight", bWeight);
			newInetent.putExtra("bNation", bNation);
			newInetent.putExtra("bday", bday);
			newInetent.putExtra("genderStr", genderStr);
			newInetent.putExtra("photoPath", photoPath);
			
			newInetent.putExtra("mName", mName);
			newInetent.putExtra("mNation", mNation);
			newInetent.putExtra("mMobile", mMobile);
			newInetent.putExtra("mIdentity", mIdentity);
			newInetent.putExtra("mHBsAg", mHBsAg);
			newInetent.putExtra("mHIV", mHIV);
			newInetent.putExtra("mWorkUnit", mWorkUnit);
			
			newInetent.putExtra("fName", fName);
			newInetent.putExtra("fNation", fNation);
			newInetent.putExtra("fMobile", fMobile);
			newInetent.putExtra("fIdentity", fIdentity);
			newInetent.putExtra("fHBsAg", fHBsAg);
			newInetent.putExtra("fWorkUnit", fWorkUnit);
			
			newInetent.putExtra("bOrder", bOrder);
			newInetent.putExtra("customizationValue", customizationValue);
			newInetent.putExtra("presentAddress", presentAddress);
			newInetent.putExtra("placeValue", placeValue);
			newInetent.putExtra("inoculateValue", inoculateValue);
			newInetent.putExtra("writeDateValue", writeDateValue);
			newInetent.putExtra("resideValue", resideValue);
			newInetent.putExtra("birthAddressValue", birthAddressValue);
			newInetent.putExtra("mMotherQQ", mMotherQQ);
			newInetent.putExtra("fGuardianQQ", fGuardianQQ);
			// The codes are null if the matching field was never picked in this activity instance.
			newInetent.putExtra("mCurrentProviceCode", mCurrentProviceCode);
			newInetent.putExtra("mCurrentCityCode", mCurrentCityCode);
			newInetent.putExtra("mCurrentZipCode", mCurrentZipCode);
			newInetent.putExtra("InstitutionId", institutionCodeId);
			newInetent.putExtra("mPlace_of_domicile_ProviceCode", mPlace_of_domicile_ProviceCode);
			newInetent.putExtra("mPlace_of_domicile_CityCode", mPlace_of_domicile_CityCode);
			startActivity(newInetent);
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void dateDialog() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			DatePickerDialog mDialog = new DatePickerDialog(mContext,
					new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							mYear = year;
							mMonth = monthOfYear;
							mDay = dayOfMonth;
							String dateStr = mYear + "-" + (mMonth + 1) + "-"
									+ mDay;
							writeDate.setText(dateStr);
						}
					}, mYear, mMonth, mDay);
			mDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			mDialog.show();
		} else {
			final DatePickerDialog mDialog = new DatePickerDialog(mContext,
					null, mYear, mMonth, mDay);
			mDialog.setButton(DialogInterface.BUTTON_POSITIVE, "完成",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							DatePicker localDatePicker = mDialog
									.getDatePicker();
							mYear = localDatePicker.getYear();
							mMonth = localDatePicker.getMonth();
							mDay = localDatePicker.getDayOfMonth();

							String dateStr = mYear + "-" + (mMonth + 1) + "-"
									+ mDay;
							writeDate.setText(dateStr);
						}
					});
			mDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			mDialog.show();
		}
	}
	
	private void resideDialog() {
		// The dialog reports its choice through changeReside on this activity.
		DialogResideShow rDialog = new DialogResideShow(mContext, this);
		rDialog.setCanceledOnTouchOutside(false);
		rDialog.show();
	}

	private void customizationDialog() {
		// The dialog reports its choice through changeMessage on this activity.
		DialogMessageShow dialog = new DialogMessageShow(mContext, this);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	private void addressDialog() {
		// Request code 3 routes the returned address to the field named by Value.
		Intent intent = new Intent(mContext, DialogCityShowActivity.class);
		startActivityForResult(intent, 3);
	}

	private void dialog() {
		// Same city picker as addressDialog, but request code 5 makes its result start a hospital
		// lookup instead of filling an address.
		Intent intent = new Intent(mContext, DialogCityShowActivity.class);
		startActivityForResult(intent, 5);
	}
	
	/**
	 * Sends the current zip code and the fetched name and code arrays to the institution picker;
	 * request code 4 returns the chosen index text and display text.
	 */
	private void inoculate_manage_unitDialog() {
		Intent intent = new Intent(mContext, DialogCityInstitutionShowActivity.class);
		intent.putExtra("mCurrentZipCode", mCurrentZipCode);
		intent.putExtra("mInstitution", mInstitution);
		intent.putExtra("mInstitutionId", mInstitutionId);
		startActivityForResult(intent, 4);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The returned array is read by position: 0 and 1 are concatenated into the display text,
		// and 2, 3 and 4 go into the code fields. For example "A" and "B" display as "AB". A
		// present-address pick needs at least five entries.
		if (requestCode == 3 && resultCode == 3) {
			cityValues = data.getStringArrayExtra("DialogCityShowActivity");
			// Each pass assigns the same fixed positions, so the result equals a single pass; an
			// empty array leaves all values unchanged.
			for (int i = 0; i < cityValues.length; i++) {
				cValue = cityValues[0];
				cunValue = cityValues[1];
				// The current province, city and zip codes are overwritten only by a pick for the
				// present address.
				if (Value.equals("present_address")) {
					mCurrentProviceCode = cityValues[2];
					mCurrentCityCode = cityValues[3];
					mCurrentZipCode = cityValues[4];
				}
				cityValue = cValue+cunValue;
				System.out.println("wj2:" + mCurrentZipCode);
			}
			System.out.println("省市区：" + cValue + " ,村：" + cunValue);
           // If Value is neither known key, only the names and codes above are updated and no
           // field text changes.
           if(Value.equals("present_address")){
        	   present_address.setText(cityValue);
           }else{
        	   if(Value.equals("place_of_domicile")){
        		   // The domicile codes are taken straight from the picked place.
        		   mPlace_of_domicile_ProviceCode = cityValues[2];
        		   mPlace_of_domicile_CityCode = cityValues[3];
        		   place_of_domicile.setText(cityValue);
        	   }
           }
		}
		// The picker returns the institution code and its display text; the text is shown even
		// when the code is empty, so only the toast signals the problem.
		if (requestCode == 4&&resultCode == 4) {
			institutionCodeId = data
					.getStringExtra("DialogCityShowActivity_Index");
			String selectTxt = data.getStringExtra("DialogCityShowActivity_Txt");
			if("".equals(institutionCodeId)){
				ToastUtils.show(mContext, "出生医院出错");
			}
			inoculate_manage_unit.setText(selectTxt);
			// Switches from the prompt's color to black once a real choice is shown.
			inoculate_manage_unit.setTextColor(getResources().getColor(R.color.black));
		}
		// This local array shadows the field, so an area pick for the hospital leaves the present
		// address codes and cityValues untouched; position 4 is used as the area code.
		if (requestCode == 5 && resultCode == 3) {
			String [] cityValues = data.getStringArrayExtra("DialogCityShowActivity");
			GetAraeInstitution(cityValues[4]);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void changeMessage(String name) {
		// Invoked by DialogMessageShow with the chosen label, which becomes the submitted
		// customizationValue.
		message = name;
		customization.setText(name);
	}

	@Override
	public void changeReside(String name) {
		// Invoked by DialogResideShow; the text set here is what add() later sends as resideValue.
		resideVale = name;
		reside.setText(resideVale);
		
	}
	
	/**
	 * Posts token, pid and area code to GetAraeInstitution, parses the reply into an
	 * InstitutionCodeList, and on success either opens the institution picker or clears the
	 * hospital field.
	 */
	private void GetAraeInstitution(String mCurrentZipCode){//获得医院信息
		HttpParams params = new HttpParams();
		params.put("token",Base64Utils.getSecretToken(mContext));
		ParentInfo parentInfo = ParentInfo.findFirst(ParentInfo.class);
		String pid = parentInfo.getPid();
		// An empty stored pid is sent as "0".
		if(TextUtils.isEmpty(pid))
			pid = "0";
		params.put("pid", pid);
		params.put("AraeCode", mCurrentZipCode);
		HttpClientUtil.getInstance().BaseHttpPost(mContext, RequestUrl.getInstance().GetAraeInstitution, params, new InstitutionCodeParse(), new ICallBack<InstitutionCodeList>() {

			@Override
			public void onError(ApiException e) {
				
			}

			@Override
			public void onSuccess(InstitutionCodeList t) {
				// Both arrays are cleared first, so a failed or empty lookup cannot leave an older
				// area's list behind.
				mInstitution = null;
				mInstitutionId = null;
				// Entries are copied by index so names and codes stay aligned; for example, two
				// institutions give two-element arrays and picker index 1 maps to
				// mInstitutionId[1].
				if (t != null && t.getDto().size() > 0) {
					mInstitution = new String[t.getDto().size()];
					mInstitutionId = new String[t.getDto().size()];
					for (int i = 0; i < t.getDto().size(); i++) {
						mInstitution[i] = t.getDto().get(i).getSsqName();
						mInstitutionId[i] = t.getDto().get(i).getInstitutionCode();
					}
					inoculate_manage_unitDialog();
				}else{
					// With no institutions the hospital field is emptied, which makes add() stop
					// at the hospital check.
					ToastUtils.show(mContext, "无出生医院选择");
					inoculate_manage_unit.setText("");
				}
			}
		});
	}
}
