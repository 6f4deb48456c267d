/*
 * Searches vaccination institutions by keyword and lets the user make one the default for the
 * current child. Each edit of the search box, or the keyboard search action, posts the keyword
 * with the ChildId of the first stored ParentInfo row. A non-empty result replaces the contents of
 * the list the adapter shares. Tapping a row stores its id in institutionId and opens a dialog
 * that compares the current default name with the chosen one. The dialog's Bind callback posts
 * that id as the new default. On success it records a timestamped Institutions row for the child
 * and returns to InoculationMainActivity. Both requests share one lazily created progress dialog.
 */
package com.selletor.app.activity;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.selletor.app.R;
import com.selletor.app.db.Institutions;
import com.selletor.app.db.ParentInfo;
import com.selletor.app.entity.Institution;
import com.selletor.app.interfaces.ICallBack;
import com.selletor.app.net.HttpClientUtil;
import com.selletor.app.net.RequestUrl;
import com.selletor.app.parse.newStringParse;
import com.selletor.app.utils.CommonUtil;
import com.selletor.app.utils.ToastUtils;
import com.selletor.app.widget.DialogInstiution;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.model.HttpParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SearchVaccinationActivity extends BaseActivity{
	private Context mContext;
	private ListView search_listview;
	private EditText et_search;
	private CityListAdapter cityListAdapter;
	/**
	 * The adapter holds this same list instance, so clearing or refilling it and then calling
	 * notifyDataSetChanged refreshes the rows.
	 */
	private List<Institution> list = new ArrayList<Institution>();
	private ProgressDialog progressDialog;
	/**
	 * Set on each row tap and read later by listener.Bind, so Bind always uses the most recently
	 * tapped institution.
	 */
	private String institutionId;
	private DialogInstiution dialo;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_search_vaccination);
		showTab("搜索接种点",0);
		// Must be set before initView, because the adapter constructor inflates with
		// LayoutInflater.from(mContext).
		mContext = this;
		initView();
	}


	private void initView(){
		search_listview = (ListView) findViewById(R.id.search_listview);
		cityListAdapter = new CityListAdapter(list);
		search_listview.setAdapter(cityListAdapter);
		et_search = (EditText) findViewById(R.id.et_search);
		
		
		search_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
                // The current default name comes from the first stored ParentInfo row, for display
                // in the confirmation dialog.
                String instiutionName1= ParentInfo.findFirst(ParentInfo.class).getDefault_institution_name();
				String instiutionName2=list.get(position).getInstitutionname();
				institutionId=list.get(position).getInstitutionid();
				dialo=new DialogInstiution(mContext,listener,instiutionName1,instiutionName2);
				dialo.show();
			}
		});
		
		
		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the search action is consumed and returns true; other actions return false
				// so the default handling goes on.
				if (actionId ==EditorInfo.IME_ACTION_SEARCH) {
					InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);
					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
					}
					if(!et_search.getText().toString().equals("")){
						// The region id is sent as a single space, so the search runs on the
						// keyword alone.
						getResInstitutionList(" ",et_search.getText().toString());
					}else{
						ToastUtils.show(mContext, "请输入要搜索接种点的关键字");
					}
					return true;
				}
				return false;
			}

		});
		
		et_search.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Every non-empty edit sends a request. Clearing the box empties the results
				// locally without a request.
				if(!et_search.getText().toString().equals("")){
					getResInstitutionList(" ",s.toString());
				}else{
					list.clear();
					cityListAdapter.notifyDataSetChanged();
				}
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
				
			}
		});

	}

	private void getResInstitutionList(String ssqId, String keyword) {
		if (!CommonUtil.hasNetwork(mContext)) {
			ToastUtils.show(mContext, getString(R.string.network_exception));
		} else {
			// One dialog is created on first use and reused by both requests.
			if (progressDialog == null) {
				progressDialog = new ProgressDialog(mContext);
				progressDialog.setMessage("请稍后...");
				progressDialog.setCanceledOnTouchOutside(false);
			}
			progressDialog.show();
			String url = RequestUrl.getInstance().Get_SearchResInstitutionList;
			HttpParams params = new HttpParams();
			Map<String, Object> map = new HashMap<>();
            map.put("ChildId",ParentInfo.findFirst(ParentInfo.class).getDefault_child_id());
			map.put("ssqId", ssqId);
			map.put("keyword", keyword);
			// All three fields go as one JSON string under "JsonString", for example
			// {"ChildId":"7","ssqId":" ","keyword":"abc"}.
			params.put("JsonString", JSON.toJSONString(map));
			HttpClientUtil.getInstance().BaseHttpPost(mContext, url, params,
					new newStringParse(), new ICallBack<String>() {
						
						@Override
						public void onError(ApiException e) {
							if (progressDialog != null) {
								progressDialog.dismiss();
							}
							ToastUtils.show(mContext, getString(R.string.time_out));
						}
						
						@Override
						public void onSuccess(String res) {
							if (progressDialog != null) {
								progressDialog.dismiss();
							}
                              // The response is expected to be a JSON object whose "dto" member is
                              // an array of institutions.
                              JSONArray result=JSON.parseObject(res).getJSONArray("dto");
							// The list is replaced only when results come back; otherwise the
							// previous rows stay on screen and a toast explains that nothing was
							// found.
							if (result != null&&!result.isEmpty()) {
								list.clear();
								// The array is written back to a JSON string and parsed again as
								// typed Institution objects.
								list.addAll(JSON.parseArray(result.toJSONString(),Institution.class));
								cityListAdapter.notifyDataSetChanged();
							} else {
							   	ToastUtils.show(mContext, "该区域没有找到可预约的接种单位");
							}

						}
					});
					
		}
	}
	/**
	 * 适配器
	 */
	class CityListAdapter extends BaseAdapter {

		private List<Institution> list;
		private LayoutInflater inflater;

		public CityListAdapter(List<Institution> list) {
			this.list = list;
			inflater = LayoutInflater.from(mContext);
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
			// The row position doubles as the item id.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Row views are reused through a ViewHolder stored in the tag, so findViewById runs
			// once per inflated row.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.citylist_item, null);
				holder.text1 = (TextView) convertView.findViewById(R.id.tv_item_name);
				holder.tv_institution_address = (TextView) convertView.findViewById(R.id.tv_institution_address);
				holder.tv_institution_data = (TextView) convertView.findViewById(R.id.tv_institution_data);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.text1.setText(list.get(position).getInstitutionname());
			// Visibility is set in both branches because a reused row may still be showing a
			// previous row's address.
			if(list.get(position).getAddress()!=null&&
					!list.get(position).getAddress().equals("")){
				holder.tv_institution_address.setVisibility(View.VISIBLE);
				holder.tv_institution_address.setText("地址:"+list.get(position).getAddress());
			}else{
				holder.tv_institution_address.setVisibility(View.GONE);
			}
			if(list.get(position).getDescription()!=null&&
					!list.get(position).getDescription().equals("")){
				holder.tv_institution_data.setVisibility(View.VISIBLE);
				holder.tv_institution_data.setText("服务时间:"+list.get(position).getDescription());
			}else {
				holder.tv_institution_data.setVisibility(View.GONE);
			}
			return convertView;
		}
		private class ViewHolder {
			TextView text1,tv_institution_address,tv_institution_data;

		}
	}

	/**
	 * Runs when the user confirms in the dialog; it sets the default and then dismisses the
	 * dialog.
	 */
	DialogInstiution.InstitutionListener listener=new DialogInstiution.InstitutionListener() {
		@Override
		public void Bind() {
			setDefaultInstitution(institutionId);
			if(dialo!=null){
				dialo.dismiss();
			}
		}
	};
	/**
	 * 设置默认接种单位
	 */

	private void setDefaultInstitution( String institutionId) {
		if (!CommonUtil.hasNetwork(mContext)) {
			ToastUtils.show(mContext, getString(R.string.network_exception));
		} else {
			if (progressDialog == null) {
				progressDialog = new ProgressDialog(mContext);
				progressDialog.setMessage("请稍后...");
				progressDialog.setCanceledOnTouchOutside(false);
			}
			progressDialog.show();
			String url = RequestUrl.getInstance().SET_DEFAULT_INSTITUTION;
			HttpParams params = new HttpParams();
			final String childId=ParentInfo.findFirst(ParentInfo.class).getDefault_child_id();
			// Unlike the search request, these are sent as plain form fields.
			params.put("ChildId",childId);
			params.put("institutionid", institutionId);
			HttpClientUtil.getInstance().BaseHttpPost(mContext, url, params, new newStringParse(), new ICallBack<String>() {

				@Override
				public void onError(ApiException e) {
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					ToastUtils.show(mContext, getString(R.string.time_out));
				}

				@Override
				public void onSuccess(String result) {
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					// The reply is read with org.json and "dto" must be an object holding a
					// boolean "success". Any parse error is only printed, after the progress
					// dialog has already been dismissed.
					try {
						JSONObject job = new JSONObject(result);
						JSONObject job2 = (JSONObject) job.get("dto");
						boolean success=job2.getBoolean("success");
						if(success) {
							Date day = new Date();
							SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
							ContentValues values = new ContentValues();
							values.put("childId", childId);
							values.put("date", df.format(day));
							// updateAll returns how many rows matched the childId; 0 means the
							// child has no row yet, so a new one is inserted with the same
							// timestamp.
							int isUpdate = Institutions.updateAll(Institutions.class, values, "childId=?",childId);
							if (isUpdate == 0) {
								Institutions in = new Institutions();
								in.setChildId(childId);
								in.setDate(df.format(day));
								in.save();
							}
							ToastUtils.show(mContext,"接种点修改成功！");
							Intent intent=new Intent(mContext,InoculationMainActivity.class);
							intent.putExtra("city","city");
							// CLEAR_TOP brings an existing InoculationMainActivity to the front
							// and closes the activities above it, including this one.
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//打开已存在的activity,并结束其上的activity
							startActivity(intent);
						}else{
							ToastUtils.show(mContext,"接种点修改失败！");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});
		}
	}
	


}
