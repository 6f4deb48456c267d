/*
 * Loads the stored parent's insurance orders from one server endpoint and lists them, dropping
 * entries whose status is "0". Each row's two buttons send either a PDF preview request or a
 * refund request for the order at that row. All three requests post the same three-level JSON
 * envelope to RequestUrl's URL: an InsuranceOrder object inside YWX_RequestModel, which also
 * carries a Code, inside an outer object carrying Type. The data field is shared: each successful
 * load replaces it, and both click listeners read from it by row position. A successful refund
 * application reloads the list.
 */
package com.selletor.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.selletor.app.R;
import com.selletor.app.adapter.MePolicyAdapter;
import com.selletor.app.db.ParentInfo;
import com.selletor.app.entity.InsuranceOrder;
import com.selletor.app.net.RequestUrl;
import com.selletor.app.utils.ToastUtils;
import com.selletor.app.widget.LoadingView;
import com.selletor.app.widget.MyDialogs;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * @Title:MePolicyActivity
 * @Description: 我的保单
 */
public class MePolicyActivity extends BaseActivity{

	private Context mContext;
	/**
	 * Replaced as a whole on each successful load. The click listeners index into it with adapter
	 * row positions, so positions refer to the filtered list.
	 */
	private List<InsuranceOrder> data = new ArrayList<>();
	private ListView policy_listview;
	private TextView tv_message;
	private MePolicyAdapter adapter;
	private LoadingView loadingView;
	private MyDialogs dialogs;
	/**
	 * Sent as the outer "Type" value in every request made by this screen.
	 */
	private static final String TYPE = "1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_me_policy);
		mContext = this;
		showTab("我的保单", 0);
		initView();
	}

	private void initView() {
		policy_listview = (ListView) findViewById(R.id.policy_listview);
		tv_message = (TextView) findViewById(R.id.tv_message);
		loadingView = (LoadingView) findViewById(R.id.loadingView);
		// The progress layout stays up until either callback of getInstitution hides it.
		loadingView.showProgressLayout(true,"");
		getInstitution();
	}
	/**
	 * @Title: getInstitution
	 * @Description: 接口：我的保单
	 */
	private void getInstitution() {
		// Takes the first stored ParentInfo record. Its mobile number is the only value used to
		// look up orders.
		ParentInfo parentInfo = ParentInfo.findFirst(ParentInfo.class);
		String mobileValue = parentInfo.getMobile();
		JSONObject map1 = new JSONObject();
		JSONObject map2 = new JSONObject();
		JSONObject map3 = new JSONObject();
		// map3 ends up as
		// {"Type":"1","YWX_RequestModel":{"Code":"208002","InsuranceOrder":{"PTel":mobile},"ComplaintConsultation":""}}.
		// A JSONException is only logged, so the request is still posted with whatever was put
		// before the failure.
		try {
			map1.put("PTel", mobileValue);
			map2.put("Code", "208002");
			map2.put("InsuranceOrder", map1);
			map2.put("ComplaintConsultation", "");
			map3.put("Type", TYPE);
			map3.put("YWX_RequestModel", map2);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		EasyHttp.post(RequestUrl.getInstance().URL)
				.upJson(map3.toString())
				.execute(new SimpleCallBack<String>() {
					@Override
					public void onError(ApiException e) {
						loadingView.hideProgressLayout();
						loadingView.showNetworkPoorView();
						// The poor-network view doubles as a retry button that reruns the whole
						// request.
						loadingView.networkLayout.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								getInstitution();
							}
						});
					}

					@Override
					public void onSuccess(String response) {
						loadingView.hideProgressLayout();
						// The list is shown by default and is swapped for the message view below
						// when no orders remain.
						policy_listview.setVisibility(View.VISIBLE);
						tv_message.setVisibility(View.GONE);
						try {
							JSONObject jsonObject = new JSONObject(response);
							String value = jsonObject.getString("Value");
							// "Value" carries the order array as a string. It is parsed, turned
							// back into text, and converted by fastjson into InsuranceOrder
							// objects.
							JSONArray array = new JSONArray(value);
							data = JSON.parseArray(array.toString(), InsuranceOrder.class);
							//删除状态为"0"的保单
							for (int i=data.size()-1; i>=0; i--) {
								// Walking from the end keeps the indexes still to be visited valid
								// after a removal. For example, statuses [1,0,0] give removals at
								// i=2 and i=1, leaving [1].
								if (data.get(i).getPolicyStatus().equals("0")) {
									data.remove(i);
								}
							}
							if (data.isEmpty()) {
								policy_listview.setVisibility(View.GONE);
								tv_message.setVisibility(View.VISIBLE);

							} else {
								// A fresh adapter is built on each non-empty load and gets the
								// download and refund listeners.
								adapter = new MePolicyAdapter(mContext, data,myListener,Listener);
								policy_listview.setAdapter(adapter);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// A malformed response shows the same retry view as a network error.
							policy_listview.setVisibility(View.GONE);
							loadingView.showNetworkPoorView();
							loadingView.networkLayout.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									getInstitution();
								}
							});
						}
					}
				});
	}
	
	/**
	 * @Title: getPdf
	 * @Description: 接口：获取保单PDF
	 */
	private void getPdf(final String policyNo) {
		// The dialog is dismissed in both callbacks. A parse failure after that shows the failure toast.
		dialogs = new MyDialogs(MePolicyActivity.this, R.style.CustomDialog2,"下载预览中...");
		dialogs.show();

		JSONObject map1 = new JSONObject();
		JSONObject map2 = new JSONObject();
		JSONObject map3 = new JSONObject();
		try {
			// Same envelope as the list request, but keyed by the policy number.
			map1.put("policyNo", policyNo);
			map2.put("Code", "208003");
			map2.put("InsuranceOrder", map1);
			map2.put("ComplaintConsultation", "");
			map3.put("Type", TYPE);
			map3.put("YWX_RequestModel", map2);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		EasyHttp.post(RequestUrl.getInstance().URL)
				.upJson(map3.toString())
				.execute(new SimpleCallBack<String>() {
					@Override
					public void onError(ApiException e) {
						dialogs.dismiss();
						ToastUtils.show(mContext, "下载预览失败，请联系开发！");
					}

					@Override
					public void onSuccess(String response) {
						dialogs.dismiss();
						try {
							JSONObject jb = new JSONObject(response);
							JSONObject object = new JSONObject(jb.getString("Value"));
							int responseCode = object.getInt("responseCode");
							// Only responseCode 999999 leads to PDFActivity, with the "result"
							// string under "json" and the policy number under "policyNo". Any
							// other code shows the server's responseMsg.
							if (responseCode == 999999) {
								String json = object.getString("result");
								Intent intent = new Intent(mContext, PDFActivity.class);
								intent.putExtra("json",json);
								intent.putExtra("policyNo",policyNo);
								startActivity(intent);

							} else {
								String responseMsg = object.getString("responseMsg");
								ToastUtils.show(mContext,responseMsg);
							}

						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtils.show(mContext, "下载预览失败，请联系开发！");
						}
					}
				});

	}
	
	/**
	 * @Title: applyRefund 
	 * @Description: 接口：申请退款
	 */
	private void applyRefund(String TransSeriaNo, String PolicyId, String PolicyNo) {
		JSONObject map1 = new JSONObject();
		JSONObject map2 = new JSONObject();
		JSONObject map3 = new JSONObject();
		try {
			// The order is identified to the server by its serial number, policy id and policy
			// number.
			map1.put("TransSeriaNo", TransSeriaNo);
			map1.put("PolicyId",PolicyId);
			map1.put("PolicyNo",PolicyNo);
			map2.put("Code", "208004");
			map2.put("InsuranceOrder", map1);
			map2.put("ComplaintConsultation", "");
			map3.put("Type", TYPE);
			map3.put("YWX_RequestModel", map2);
		} catch (JSONException e1) {

			e1.printStackTrace();
		}

		EasyHttp.post(RequestUrl.getInstance().URL)
				.upJson(map3.toString())
				.execute(new SimpleCallBack<String>() {
					@Override
					public void onError(ApiException e) {
						ToastUtils.show(mContext,"申请退款失败!");
					}

					@Override
					public void onSuccess(String response) {
						try {
							JSONObject jb = new JSONObject(response);
							String value = jb.getString("Value");
							// Success is recognised only by an exact match on this message text,
							// and it reloads the list so the order's new state appears. Any other
							// text shows the failure toast. A parse failure is only logged, with
							// no toast.
							if (value.equals("申请成功,等待确认!")) {
								getInstitution();
							}else{
								ToastUtils.show(mContext, "申请退款失败!");
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});

	}

	//下载保单
	private MePolicyAdapter.MyClickListener myListener = new MePolicyAdapter.MyClickListener() {
		@Override
		public void myOnClick(int position, View v) {
			String PolicyNo = data.get(position).getPolicyNo();//保单号
			getPdf(PolicyNo);
		}
	};
	//申请退款
	private MePolicyAdapter.MyClickListener2 Listener = new MePolicyAdapter.MyClickListener2() {
		@Override
		public void myOnClick(int position, View v) {
			String TransSeriaNo = data.get(position).getTransSeriaNo();//流水号
			String PolicyId = data.get(position).getPolicyId();
			String PolicyNo = data.get(position).getPolicyNo();//保单号
			applyRefund(TransSeriaNo,PolicyId,PolicyNo);
		}
	};

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

}
