/*
 * Dialog-styled picker for a vaccination institution, shown as a single wheel. Names and codes
 * come as two parallel arrays in the Intent; when no names are passed and the "mCurrentZipCode"
 * extra is not the empty string, GetAraeInstitution fetches them for that area code and calls
 * setUpData when the reply arrives. Otherwise setUpData runs at once from onCreate. OK returns the
 * name and code at the wheel's current index with result code 4. Down-touches outside the window
 * are swallowed so an outside tap does not reach the base touch handling.
 */
package com.selletor.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.eltetor.citydemo.ArrayWheelAdapter;
import com.eltetor.citydemo.BaseCityActivity;
import com.eltetor.citydemo.OnWheelChangedListener;
import com.eltetor.citydemo.WheelView;
import com.selletor.app.R;
import com.selletor.app.db.ParentInfo;
import com.selletor.app.entity.InstitutionCodeList;
import com.selletor.app.interfaces.ICallBack;
import com.selletor.app.net.HttpClientUtil;
import com.selletor.app.net.RequestUrl;
import com.selletor.app.parse.InstitutionCodeParse;
import com.selletor.app.utils.ToastUtils;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.model.HttpParams;

/**
 * 接种单位
 * 
 */
public class DialogCityInstitutionShowActivity extends BaseCityActivity implements
		View.OnClickListener, OnWheelChangedListener {

	private Context mContext;
	private EditText village;

	/**
	 * Display names, index-aligned with mInstitutionId: entry i of both arrays describes the same
	 * institution.
	 */
	protected String[] mInstitution ;
	protected String[] mInstitutionId;
	private WheelView mViewProvince;
	private WheelView mViewCity;
	private WheelView mViewDistrict;

	private Button ok;
	private Button back;
	// zip 邮编参数
	private String mCurrentZipCode;
	private ArrayWheelAdapter<String> adapter ;


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_city_show);
		mContext = this;
		mCurrentZipCode= this.getIntent().getStringExtra("mCurrentZipCode");
		// A missing name array is replaced by an empty one so the length checks below can run; the
		// id array is kept as received and may be null.
		mInstitution= this.getIntent().getStringArrayExtra("mInstitution")==null?new String[]{}:this.getIntent().getStringArrayExtra("mInstitution");
		mInstitutionId= this.getIntent().getStringArrayExtra("mInstitutionId");
		// A missing zip code extra is null, which is not equal to "", so it also triggers the
		// network lookup.
		if(mInstitution.length==0&&!"".equals(mCurrentZipCode)){
			GetAraeInstitution();
		}
        initView();
		// setUpData is only run here for preloaded names; for fetched names the network callback
		// runs it, after initView has already found the wheels.
		if(mInstitution.length!=0){
			setUpData();
		}
    }

    private void initView() {
		TextView mTitle=(TextView) findViewById(R.id.title);
		mTitle.setText("接种单位选择");
		mViewProvince = (WheelView) findViewById(R.id.id_province);
		// Only the middle wheel is shown; the province and district wheels are hidden, although
		// setUpData still gives the hidden province wheel an adapter.
		mViewProvince.setVisibility(View.GONE);
		mViewCity = (WheelView) findViewById(R.id.id_city);
		mViewDistrict = (WheelView) findViewById(R.id.id_district);
		mViewDistrict.setVisibility(View.GONE);
		village = (EditText) findViewById(R.id.village);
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
        // The hidden province wheel receives the same names as the visible one.
        adapter = new ArrayWheelAdapter<String>(this, mInstitution);
        mViewProvince.setViewAdapter(adapter);
        // Seven rows of the visible wheel are shown at a time.
        mViewCity.setVisibleItems(7);
        updateAreas();
    }
    /**
     * Callback method to be invoked when current item changed
     * 
     * @param wheel
     *            the wheel view whose state has changed
     * @param oldValue
     *            the old value of current item
     * @param newValue
     *            the new value of current item
     */
    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
    }

    /**
     * Updates the city wheel
     */
    private void updateAreas() {
        String areas[] = mInstitution;
        // A null name array becomes a single blank row so the wheel always has an adapter with at
        // least one entry.
        if(mInstitution==null){
        	areas = new String[]{""};
        }
        ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(this, areas);
        mViewCity.setViewAdapter(adapter);
        // The selection is reset to the first row every time the list is rebuilt.
        mViewCity.setCurrentItem(0);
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



	public void showSelectedResult() {
		// The wheel index is used to look up both the name and the code in the parallel arrays.
		int selectIndex = mViewCity.getCurrentItem(); // 获取当前选择的接种单位下标
		// Nothing is returned and the dialog stays open when either array is missing or the index
		// is outside either array.
		if (mInstitution == null || mInstitutionId == null || selectIndex < 0
				|| selectIndex >= mInstitution.length || selectIndex >= mInstitutionId.length) {
			return;
		}
		Intent intent = new Intent(mContext, AddBabyThreeActivity.class);
		intent.putExtra("DialogCityShowActivity_Index",mInstitutionId[selectIndex]);
		intent.putExtra("DialogCityShowActivity_Txt",mInstitution[selectIndex]);
		// Result code 4 with the institution code under "DialogCityShowActivity_Index" and its
		// name under "DialogCityShowActivity_Txt".
		setResult(4,intent);
		finish();
    }
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			// Consuming the event keeps a tap outside the window from reaching
			// Activity.onTouchEvent, which can close a dialog-themed activity on outside touches.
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
		final View decorView = context.getWindow().getDecorView();
		// The window bounds are widened by the touch slop on each side; with a slop of 16 px and a
		// width of 600 px, x = 620 counts as outside while x = 610 does not.
		return (x < -slop) || (y < -slop) || (x > (decorView.getWidth() + slop)) || (y > (decorView.getHeight() + slop));
	}

	/*
	 * 根据地区码查询接种单位
	 */
	private void GetAraeInstitution() {
		HttpParams params = new HttpParams();
		ParentInfo parentInfo = ParentInfo.findFirst(ParentInfo.class);
		String pid = parentInfo.getPid();
		if (TextUtils.isEmpty(pid)) {
			// When the stored pid is empty, "0" is sent in its place.
			pid = "0";
		}
		params.put("pid", pid);
		params.put("AraeCode", mCurrentZipCode);
		HttpClientUtil.getInstance().BaseHttpPost(mContext, RequestUrl.getInstance().GetAraeInstitution, params,
				new InstitutionCodeParse(), new ICallBack<InstitutionCodeList>() {

					@Override
					public void onError(ApiException e) {
						ToastUtils.show(mContext, "获取接种单位失败");
					}

					@Override
					public void onSuccess(InstitutionCodeList t) {
						// Both arrays are cleared first, so an empty or null reply leaves them
						// null and OK then returns nothing.
						mInstitution=null;
						mInstitutionId=null;
						if (t != null) {
							if (t.getDto().size() > 0) {
								mInstitution = new String[t.getDto().size()];
								mInstitutionId = new String[t.getDto().size()];
								// Each reply entry fills the same index in both arrays, keeping
								// names and codes aligned for showSelectedResult.
								for (int i = 0; i < t.getDto().size(); i++) {
									mInstitution[i] = t.getDto().get(i).getSsqName();
									mInstitutionId[i] = t.getDto().get(i).getInstitutionCode();
								}
								setUpData();
							}
						}
					}
				});
	}
}
