/*
 * Lets the user pick an institution by walking a province, city and district cascade loaded from
 * the server, then searching institutions in the chosen district. onCreate requests provinces.
 * Each successful level stores its first returned name as the current choice, refreshes its
 * spinner and posts a message to the handler, which requests the next level. One start therefore
 * chains provinces, cities, districts and finally the institution list. Spinner picks and the
 * keyword search re-enter the same chain at the matching step, and every request reads the
 * selected names, the keyword and the shared progress dialog from fields.
 */
package com.selletor.app.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.selletor.app.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selletor.app.adapter.InstitutionListAdapter;
import com.selletor.app.db.ParentInfo;
import com.selletor.app.entity.CityList;
import com.selletor.app.entity.Institution;
import com.selletor.app.entity.InstitutionList;
import com.selletor.app.interfaces.IConstant;
import com.selletor.app.interfaces.IDataCallback;
import com.selletor.app.net.HttpClientUtil;
import com.selletor.app.net.RequestUrl;
import com.selletor.app.parse.CityListParse;
import com.selletor.app.parse.InstitutionListParse;
import com.selletor.app.utils.CommonUtil;
import com.selletor.app.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * 选择接种单位
 */
public class ChooseInstitutionActivity extends BaseActivity implements View.OnClickListener{
	private RecyclerView mListView;
	private Context mContext;
	private ProgressDialog progressDialog;
	private Spinner provinceSpinner;
	private Spinner citySpinner;
	private Spinner districtSpinner;
	private ArrayAdapter<String> provinceAdapter;
	private ArrayAdapter<String> cityAdapter;
	private ArrayAdapter<String> districtAdapter;
	/**
	 * These are the backing lists of the three spinner adapters. getCity clears and refills them
	 * in place, so the adapters, built on these same list objects, show the new rows after
	 * notifyDataSetChanged.
	 */
	private List<String> provinceData=new ArrayList<String>();
	private List<String> cityData=new ArrayList<String>();
	private List<String> districtData=new ArrayList<String>();
	/**
	 * The current choices are sent as request parameters; they stay empty until a response or a
	 * spinner pick sets them.
	 */
	private String province="";
	private String city="";
	private String district="";
	private EditText keyword;
	/**
	 * Paging window for the institution request: skip 0, ask 30. Neither value is changed in this
	 * class, so each search asks for the first 30 matches.
	 */
	private int skipCount=0;
	private int askCount=30;
	private InstitutionListAdapter adapter;
	/**
	 * The institution adapter is built on this list, so a successful search replaces its contents
	 * and the click handler can index it by the adapter position.
	 */
	private List<Institution> institutionData=new ArrayList<Institution>();

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_choose_institution);
		mContext=this;
		initView();
		// Level 0 posts no parameters. Its response sets the first province and hands on to the
		// handler, which chains cities, districts and the list.
		getCity(0);//首次初始化时只有查询省一级的行政区划
	}

	private void initView() {
		((TextView)findViewById(R.id.title)).setText("选择接种单位");
		LinearLayout backLayout = (LinearLayout) findViewById(R.id.backLayout);
		backLayout.setVisibility(View.VISIBLE);
		
		mListView=(RecyclerView)findViewById(R.id.mListView);
		adapter=new InstitutionListAdapter(R.layout.activity_institution_list_item, institutionData, "");
		mListView.setLayoutManager(new LinearLayoutManager(mContext));
		mListView.setAdapter(adapter);
		adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter arg0, View arg1, int arg2) {
				// The position matches an index here because the adapter shows this same list.
				Institution institution=institutionData.get(arg2);
				// The caller reads institutionId and institutionName from the returned Intent
				// under this result code; finish then returns to it.
				setResult(IConstant.choose_institution_res, new Intent(mContext,ReservationActivity.class)
					.putExtra("institutionId", institution.getInstitutionid())
					.putExtra("institutionName", institution.getInstitutionname()));
				finish();
			}
		});
		
		provinceSpinner=(Spinner)findViewById(R.id.province);
		provinceAdapter=new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item,provinceData);
		provinceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		provinceSpinner.setAdapter(provinceAdapter);
		provinceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Picking a province reloads cities for that name. The city response then picks
				// its first city and continues down the chain.
				province=(String)arg0.getItemAtPosition(arg2);
				getCity(1);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {}
		});
		
		citySpinner=(Spinner)findViewById(R.id.city);
		cityAdapter=new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item , cityData);
		cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		citySpinner.setAdapter(cityAdapter);
		citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				city=(String)arg0.getItemAtPosition(arg2);
				getCity(2);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {}
		});
		
		districtSpinner=(Spinner)findViewById(R.id.district);
		districtAdapter=new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item , districtData);
		districtAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		districtSpinner.setAdapter(districtAdapter);
		districtSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The district is the last level, so a pick goes straight to the institution
				// search.
				district=(String)arg0.getItemAtPosition(arg2);
				getInstitutionList();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {}
		});
		
		keyword=(EditText)findViewById(R.id.keyword);
		keyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the search action is consumed. Returning false for other actions leaves
				// them to the editor's default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					// 监听输入法是否隐藏
					InputMethodManager imm = (InputMethodManager) v
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					// The keyboard is hidden before the search so it does not cover the refreshed
					// list.
					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
					}
					getInstitutionList();
					return true;
				}
				return false;
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		v.getId();
	}
	
	/**
	 * Posts the child id, the three current names, the keyword and the paging window. The list is
	 * replaced only when the response reports rmid 0; otherwise it is left as it was, with no
	 * message.
	 */
	private void getInstitutionList() {
		if (!CommonUtil.hasNetwork(mContext)) {
			ToastUtils.show(mContext, getString(R.string.network_exception));
		} else {
			// Created once and shared with getCity; each request shows it and each callback
			// dismisses it.
			if(progressDialog==null){
				progressDialog=new ProgressDialog(mContext);
				progressDialog.setMessage("请稍后...");
				progressDialog.setCanceledOnTouchOutside(false);
			}
			progressDialog.show();
			
			AjaxParams params=new AjaxParams();
			// The child id comes from the first stored ParentInfo record.
			String childId = ParentInfo.findFirst(ParentInfo.class).getDefault_child_id();
			params.put("childid", childId);
			params.put("province", province);
			params.put("city", city);
			params.put("district", district);
			params.put("keyword", keyword.getText().toString());
			params.put("skipcount", String.valueOf(skipCount));
			params.put("askcount", String.valueOf(askCount));
			HttpClientUtil.getInstance().httpPost(mContext, RequestUrl.host("http://203.0.113.10/ymbb/api/institution/getreservationinstitutionlist"), params, new InstitutionListParse(), new IDataCallback<InstitutionList>() {
				@Override
				public void onSuccess(InstitutionList result) {
					progressDialog.dismiss();
					if (result!=null) {
						if (result.getRm().getRmid()==0) {
							institutionData.clear();
							institutionData.addAll(result.getDto());
						    adapter.notifyDataSetChanged();
						}
					}
				}
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					progressDialog.dismiss();
					if (t instanceof ConnectTimeoutException) {
						ToastUtils.show(mContext, getString(R.string.time_out));
					} else {
						ToastUtils.show(mContext, getString(R.string.network_exception));
					}
				}
				@Override
				public void onLoading(long count, long current) {}
			});
		}
	}
	
	/**
	 * Level 0 asks for provinces, level 1 for the cities of the current province, and any other
	 * value for the districts of the current city. For example, level 2 posts nodename set to the
	 * city name to the district endpoint.
	 */
	private void getCity(int level) {
		if (!CommonUtil.hasNetwork(mContext)) {
			ToastUtils.show(mContext, getString(R.string.network_exception));
		} else {
			if(progressDialog==null){
				progressDialog=new ProgressDialog(mContext);
				progressDialog.setMessage("请稍后...");
				progressDialog.setCanceledOnTouchOutside(false);
			}
			progressDialog.show();
			
			AjaxParams params=new AjaxParams();
			String URL="";
			if (level==0) {//查询所有省份
				URL=RequestUrl.host("http://203.0.113.10/ymbb/api/common/getprovince");
			} else if (level==1) {//查询所有城市
				URL=RequestUrl.host("http://203.0.113.10/ymbb/api/common/getcity");
				params.put("nodename",province);
			} else {//查询所有行政区
				URL=RequestUrl.host("http://203.0.113.10/ymbb/api/common/getdistrict");
				params.put("nodename",city);
			}
			
			HttpClientUtil.getInstance().httpPost(mContext, URL, params, new CityListParse(), new IDataCallback<CityList>() {
				@Override
				public void onSuccess(CityList result) {
					progressDialog.dismiss();
					if (result!=null) {
						if (result.getRm().getRmid()==0) {
							// The captured level decides which list, adapter and choice the
							// response fills, and which handler message continues the chain.
							if (level==0) {
								provinceData.clear();
								provinceData.addAll(result.getDto());
								// An empty dto leaves the previous name in place while the spinner
								// empties. For example, if no cities come back, city keeps its old
								// value and message 2 still requests districts for it.
								if(result.getDto().size()>0){
									province=(String)result.getDto().get(0);
								}
								provinceAdapter.notifyDataSetChanged();
								handler.sendEmptyMessage(1);
							} else if(level==1){
								cityData.clear();
								cityData.addAll(result.getDto());
								if(result.getDto().size()>0){
									city=(String)result.getDto().get(0);
								}
								cityAdapter.notifyDataSetChanged();
								handler.sendEmptyMessage(2);
							}else{
								districtData.clear();
								districtData.addAll(result.getDto());
								if(result.getDto().size()>0){
									district=(String)result.getDto().get(0);
								}
								districtAdapter.notifyDataSetChanged();
								handler.sendEmptyMessage(3);
							}
						}
					}
				}
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					progressDialog.dismiss();
					if (t instanceof ConnectTimeoutException) {
						ToastUtils.show(mContext, getString(R.string.time_out));
					} else {
						ToastUtils.show(mContext, getString(R.string.network_exception));
					}
				}
				@Override
				public void onLoading(long count, long current) {}
			});
		}
	}
	
	/**
	 * The handler is created with the activity on the main thread, so each follow-up request runs
	 * there once the current callback returns. Message 1 loads cities, 2 loads districts and 3
	 * loads institutions.
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				getCity(1);
				break;
			case 2:getCity(2);
				break;
			case 3:
				getInstitutionList();
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * A BaseAdapter over a string list. Each row is a spinner dropdown item on a white background.
	 */
	class CityAdapter extends BaseAdapter{
		private List<String> list;
		private LayoutInflater inflater;
		public CityAdapter(List<String> list) {
			this.list=list;
			inflater=LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are inflated once and their TextView is cached in the tag; recycled views only
			// get new text.
			if (convertView==null) {
				holder=new ViewHolder();
				convertView=inflater.inflate(android.R.layout.simple_spinner_dropdown_item, null);
				holder.text1 = (TextView) convertView.findViewById(android.R.id.text1);
				holder.text1.setBackgroundColor(mContext.getResources().getColor(R.color.white));
				convertView.setTag(holder);
			} else {
				holder=(ViewHolder) convertView.getTag();
			}
			holder.text1.setText(list.get(position));
			return convertView;
		}
		
		private class ViewHolder{
			TextView text1;
		}
		
	}
	
}
