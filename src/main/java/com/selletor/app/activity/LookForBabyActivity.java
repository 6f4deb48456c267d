/*
 * Lists candidate babies and binds those the user ticks to the parent account. The list comes from
 * the launching intent's "data" extra; if that extra is absent, it is fetched by the parent's
 * stored mobile number. Tick state lives in the adapter's isSelect, keyed by list position: row
 * clicks flip it, getView draws it and bindChildren reads it. On a successful bind, the returned
 * child id becomes the stored default and the user goes to MainActivity. progressDialog is shared
 * by both requests and onDestroy.
 */
package com.selletor.app.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selletor.app.R;
import com.selletor.app.db.ParentInfo;
import com.selletor.app.entity.BindBabyResult;
import com.selletor.app.entity.CorrelationBaby;
import com.selletor.app.interfaces.ICallBack;
import com.selletor.app.net.HttpClientUtil;
import com.selletor.app.net.RequestUrl;
import com.selletor.app.parse.BindBabyParse;
import com.selletor.app.parse.GetThirdChildrenByMobileParse;
import com.selletor.app.utils.CommonUtil;
import com.selletor.app.utils.Instance;
import com.selletor.app.utils.ToastUtils;
import com.selletor.app.widget.ExpandListView;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.model.HttpParams;

import java.util.ArrayList;
import java.util.List;

public class LookForBabyActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Candidate babies. Its positions match the keys of the adapter's isSelect. It stays null
	 * until getThirdChildrenByMobile fills it when no extra was passed.
	 */
	private List<CorrelationBaby> data;
	private Context mContext;
	private BabyAdapter adapter;
	private ExpandListView expandListView;
	private Button relation, notMyBaby;
	private ProgressDialog progressDialog;
	private TextView count;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lookfor_baby);
		mContext = this;
		// initView runs before any fetch, so without the extra the screen first shows a count of 0
		// and no adapter.
		data = (List<CorrelationBaby>) getIntent().getSerializableExtra("data");
		initView();
		if(data == null){
			getThirdChildrenByMobile();
			Log.v("fuck", "can not  find child!");
		}

	}

	private void initView() {
		if (Build.VERSION.SDK_INT >= 19) {
			LinearLayout top1 = (LinearLayout) findViewById(R.id.top1);
			top1.setVisibility(View.VISIBLE);
		}
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("定位您的宝宝");
		LinearLayout backLayout = (LinearLayout) findViewById(R.id.back);
		backLayout.setVisibility(View.VISIBLE);
		expandListView = (ExpandListView) findViewById(R.id.expandListView);
		if (data != null) {
			adapter = new BabyAdapter(data);
			expandListView.setAdapter(adapter);
		}
		expandListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Reads the row's current checkbox through its ViewHolder, stores the opposite
				// value and redraws, so getView shows the new tick.
				BabyAdapter.ViewHolder holder = (BabyAdapter.ViewHolder) view.getTag();
				adapter.isSelect.put(position, !holder.checkbox.isChecked());
				adapter.notifyDataSetChanged();
			}
		});
		relation = (Button) findViewById(R.id.relation);
		relation.setOnClickListener(this);
		notMyBaby = (Button) findViewById(R.id.not_my_baby);
		notMyBaby.setOnClickListener(this);
		count = (TextView) findViewById(R.id.count);
		if (data != null) {
			count.setText("为您找到了" + data.size() + "位宝宝");
		} else {
			count.setText("为您找到了" + 0 + "位宝宝");
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.relation:
			bindChildren();
			break;
		case R.id.not_my_baby:
			// This screen stays in the back stack underneath RelationBabyActivity.
			Intent intent = new Intent(mContext, RelationBabyActivity.class);
			startActivity(intent);
			break;
		}
	}

	private void bindChildren() {
		// Nothing happens when there are no candidates. The loop runs over isSelect, which the
		// adapter filled with one Boolean for each list position, so get(i) always finds a value
		// and data.get(i) is that row's baby.
		if (data != null && data.size() != 0) {
			StringBuffer childrenNumber = new StringBuffer();
			for (int i = 0; i < adapter.isSelect.size(); i++) {
				boolean status = (Boolean) adapter.isSelect.get(i);
				if (status) {
					CorrelationBaby baby = data.get(i);
					// Numbers are joined with ";" and the last ticked number gets none. With three babies
					// and the first and third ticked, the result is "A;C".
					if (childrenNumber.length() > 0) {
						childrenNumber.append(";");
					}
					childrenNumber.append(baby.getInoculationcardnumber());
				}
			}
			// With nothing ticked, a toast is shown and no request is sent; the network check
			// happens only after this.
			if (childrenNumber.toString().length() == 0) {
				ToastUtils.show(mContext, "至少选择一个宝宝！");
			} else {
				if (!CommonUtil.hasNetwork(mContext)) {
					ToastUtils.show(mContext, getString(R.string.network_exception));
					return;
				}
				progressDialog = new ProgressDialog(mContext);
				progressDialog.setMessage("请稍后...");
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.show();
				HttpParams params = new HttpParams();
				// The ticked inoculation card numbers are sent joined as a single "childrennumber"
				// value.
				params.put("childrennumber", childrenNumber.toString());
				HttpClientUtil.getInstance().BaseHttpPost(mContext, RequestUrl.getInstance().BIND_CHILDREN, params,
						new BindBabyParse(), new ICallBack<BindBabyResult>() {
							@Override
							public void onError(ApiException e) {
								ToastUtils.show(mContext, getString(R.string.time_out));
								if (progressDialog != null) {
									progressDialog.dismiss();
								}
							}

							@Override
							public void onSuccess(BindBabyResult res) {
								if (progressDialog != null) {
									progressDialog.dismiss();
								}
								// If the result is null or not a success, the progress dialog just
								// closes and the user stays on the list with no message.
								if (res != null && res.isSuccess()) {
									ToastUtils.show(mContext, "关联宝宝成功！");
									ParentInfo parentInfo = ParentInfo.findFirst(ParentInfo.class);
									long id = parentInfo.getId();
									// A fresh ParentInfo that carries only the new default child
									// id is written to the existing row's id.
									parentInfo = new ParentInfo();
									parentInfo.setDefault_child_id(res.getChildid());
									parentInfo.update(id);
									// MainActivity gets the cached vaccine main object under
									// "getvaccineMain". CLEAR_TOP together with finish means this
									// screen is not left behind it.
									Intent intent = new Intent(mContext, MainActivity.class);
									intent.putExtra("message", "主页消息");
									Bundle data = new Bundle();
									data.putSerializable("getvaccineMain", Instance.getInstance().getVaccineMain());
									intent.putExtras(data);
									intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(intent);
									finish();
								}
							}
						});
			}
		}
	}

	/**
	 * Fetches candidate babies for the parent's stored mobile number; without a network, only a
	 * toast is shown and the list stays empty.
	 */
	private void getThirdChildrenByMobile() {
		if (!CommonUtil.hasNetwork(mContext)) {
			ToastUtils.show(mContext, getString(R.string.network_exception));
			return;
		}
		progressDialog = new ProgressDialog(mContext);
		progressDialog.setMessage("请稍后...");
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
		HttpParams params = new HttpParams();
		ParentInfo parentInfo = ParentInfo.findFirst(ParentInfo.class);
		String mobile = parentInfo.getMobile();
		params.put("mobile", mobile);
		HttpClientUtil.getInstance().BaseHttpPost(mContext, RequestUrl.getInstance().GET_THIRD_CHILDREN_BY_MOBILE,
				params, new GetThirdChildrenByMobileParse(), new ICallBack<List<CorrelationBaby>>() {
					@Override
					public void onError(ApiException e) {
						ToastUtils.show(mContext, getString(R.string.time_out));
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
					}

					@Override
					public void onSuccess(List<CorrelationBaby> list) {
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
						if (list != null) {
							Log.v("fuck", "here!");
							// 没有传入数据时列表尚未创建
							if (data == null) {
								data = new ArrayList<>();
							}
							// clear and addAll reuse the list passed in when there is one. The new
							// adapter builds a new isSelect, so every tick starts out false.
							data.clear();
							data.addAll(list);
							count.setText("为您找到了" + data.size() + "位宝宝");
							adapter = new BabyAdapter(data);
							expandListView.setAdapter(adapter);
						}
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes a dialog left open by a pending request. Setting the field to null makes the
		// later callbacks skip their dismiss, because they check for null first.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = null;
	}

	/**
	 * Adapter over the candidate list that also owns the per-position tick state.
	 */
	class BabyAdapter extends BaseAdapter {
		private List<CorrelationBaby> list;
		/**
		 * Raw SparseArray mapping each position to a Boolean. The casts in getView and
		 * bindChildren rely on the constructor adding an entry for every position.
		 */
		private SparseArray isSelect = new SparseArray();
		private LayoutInflater inflater = LayoutInflater.from(mContext);

		public BabyAdapter(List<CorrelationBaby> list) {
			this.list = list;
			for (int i = 0; i < list.size(); i++) {
				isSelect.put(i, false);
			}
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
		public View getView(final int position, View convertView, final ViewGroup parent) {
			ViewHolder holder = null;
			// Rows are recycled: a new row is inflated and its views cached in a ViewHolder tag
			// only when there is no view to reuse.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.activity_lookfor_baby_list_item, null);
				holder = new ViewHolder();
				holder.babyName = (TextView) convertView.findViewById(R.id.babyname);
				holder.gender = (TextView) convertView.findViewById(R.id.gender);
				holder.birthday = (TextView) convertView.findViewById(R.id.birthday);
				holder.number = (TextView) convertView.findViewById(R.id.number);
				holder.hospital = (TextView) convertView.findViewById(R.id.hospital);
				holder.birthNo = (TextView) convertView.findViewById(R.id.birthNo);
				holder.cardNo = (TextView) convertView.findViewById(R.id.cardNo);
				holder.serialNo = (TextView) convertView.findViewById(R.id.serialNo);
				holder.checkbox = (CheckBox) convertView.findViewById(android.support.design.R.id.checkbox);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			CorrelationBaby baby = list.get(position);
			holder.babyName.setText(baby.getName());
			holder.gender.setText("宝宝性别：" + baby.getGender());
			holder.birthday.setText("出生日期：" + baby.getBirthdate());
			holder.number.setText("宝宝编码：" + baby.getChildrennumber());
			holder.hospital.setText("出生医院：" + baby.getHospitalofbirth());
			holder.birthNo.setText("出生证号：" + baby.getBirthcertificateno());
			holder.cardNo.setText("免疫卡号：" + baby.getInoculationcardnumber());
			holder.serialNo.setText("接种流水号：" + baby.getInoculationserialnumber());
			// The checkbox is always set from isSelect, so a recycled row never keeps the tick of
			// the row it showed before.
			boolean select = (Boolean) isSelect.get(position);
			holder.checkbox.setChecked(select);
			return convertView;
		}

		/**
		 * Stored as the row's tag; the item click listener reads its checkbox to know the current
		 * state.
		 */
		class ViewHolder {
			TextView babyName;
			TextView gender;
			TextView birthday;
			TextView number;
			TextView hospital;
			TextView birthNo;
			TextView cardNo;
			TextView serialNo;
			public CheckBox checkbox;
		}
	}

}
