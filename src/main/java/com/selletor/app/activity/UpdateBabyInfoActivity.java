/*
 * Edits one field of a child's record, either a name or a phone number, and sends the change to
 * the server. The which extra picks the screen: 0 is the name editor and 1 is the phone editor.
 * Both read field, childId and oldValue from the Intent into shared fields, prefill the box with
 * the old value, and check the input before calling updateInfo. When the server confirms,
 * updateInfo maps the field to a result code, returns the new value and closes the screen.
 */
package com.selletor.app.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selletor.app.R;
import com.selletor.app.entity.Res;
import com.selletor.app.interfaces.IConstant;
import com.selletor.app.interfaces.IDataCallback;
import com.selletor.app.net.HttpClientUtil;
import com.selletor.app.net.RequestUrl;
import com.selletor.app.parse.ResParser;
import com.selletor.app.utils.CommonUtil;
import com.selletor.app.utils.ToastUtils;

import net.tsz.afinal.http.AjaxParams;

import org.apache.http.conn.ConnectTimeoutException;

public class UpdateBabyInfoActivity extends BaseActivity{
	private Context mContext;
	private String field = "";
	private String childId;
	/**
	 * getIntExtra falls back to 0, so the name editor opens when no extra is given.
	 */
	private int which;//0 修改姓名 1 修改手机号码
	private String oldValue="";//旧值
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext=this;
		which = getIntent().getIntExtra("which", 0);
		// Only 0 and 1 choose a layout and wire a button.
		if(which==0){
			initUpdateNameView();
		}else if(which==1){
			initUpdateMobileView();
		}
		
	}

	/**
	 * 修改(宝宝或父母)姓名
	 */
	private void initUpdateNameView() {
		// The field name is sent to the server as is. After success it also picks the result code.
		field = getIntent().getStringExtra("field");
		childId = getIntent().getStringExtra("childId");
		oldValue=getIntent().getStringExtra("oldValue");
		setContentView(R.layout.activity_update_name);
		final EditText name = (EditText) findViewById(R.id.name);
		if(!TextUtils.isEmpty(oldValue)){
			name.setText(oldValue);//显示已填写的姓名
		}
		((TextView)findViewById(R.id.title)).setText("修改姓名");
		((LinearLayout)findViewById(R.id.backLayout)).setVisibility(View.VISIBLE);
		Button updateName = (Button) findViewById(R.id.updateName);
		updateName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String newValue = name.getText().toString();
				// Empty input stops here with a toast, before any request is made.
				if(TextUtils.isEmpty(newValue)){
					ToastUtils.show(mContext, "请输入姓名！");
					return;
				}
				updateInfo(field, newValue, oldValue, childId);
			}
		});
	}
	
	/**
	 * 修改(爸爸或妈妈的)手机号码
	 */
	private void initUpdateMobileView() {
		field = getIntent().getStringExtra("field");//父亲手机号码或母亲手机号码
		childId = getIntent().getStringExtra("childId");
		oldValue=getIntent().getStringExtra("oldValue");
		setContentView(R.layout.activity_update_mobile);
		((TextView)findViewById(R.id.title)).setText("修改手机号码");
		((LinearLayout)findViewById(R.id.backLayout)).setVisibility(View.VISIBLE);
		final EditText mobile = (EditText) findViewById(R.id.mobile);
		if(!TextUtils.isEmpty(oldValue)){
			mobile.setText(oldValue);
		}
		Button updateMobile = (Button) findViewById(R.id.updateMobile);
		updateMobile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String newValue = mobile.getText().toString();
				if(TextUtils.isEmpty(newValue)){
					ToastUtils.show(mContext, "请输入手机号码！");
				}else if(!CommonUtil.isValidMobiNumber(newValue)){
					ToastUtils.show(mContext, "请输入格式正确的手机号码！");
				}else{
					updateInfo(field, newValue, oldValue, childId);
				}
				
			}
		});
	}
	
	/**
	 * Posts field, newvalue, oldvalue and childid. Each call creates its own progress dialog, and
	 * both callbacks dismiss it.
	 */
	private void updateInfo(final String field, final String newValue, String oldValue, String childid) {
		if (!CommonUtil.hasNetwork(mContext)) {
			ToastUtils.show(mContext, getString(R.string.network_exception));
		} else {
			final ProgressDialog progressDialog=new ProgressDialog(mContext);
			progressDialog.setMessage("请稍后...");
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
			
			AjaxParams params=new AjaxParams();
			params.put("field", field);
			params.put("newvalue", newValue);
			params.put("oldvalue", oldValue);
			params.put("childid", childid);
			
			HttpClientUtil.getInstance().httpPost(mContext, RequestUrl.host("http://203.0.113.10/ymbb/api/children/updatechildreninfo"), params, new ResParser(), new IDataCallback<Res>() {
				@Override
				public void onSuccess(Res result) {
					progressDialog.dismiss();
					// Success needs a parsed result, rmid 0 and a dto reporting success. A parsed
					// result that fails any of these shows the failure toast; a null result only
					// dismisses the dialog.
					if (result!=null && result.getRm().getRmid()==0 && result.getDto().isSuccess()) {
						ToastUtils.show(mContext, "修改成功！");
						// Each known field returns its own result code with newValue under
						// "newValue". A field not listed here still shows the success toast, but
						// the screen stays open.
						if(field.equals("name")){
							Intent intent=new Intent(mContext,BabyInfoActivity.class);
							intent.putExtra("newValue", newValue);
							setResult(IConstant.UPDATE_BABY_NAME, intent);
							finish();
						}else if(field.equals("fatherphone")){//父亲手机号码
							Intent intent=new Intent(mContext,BabyInfoActivity.class);
							intent.putExtra("newValue", newValue);
							setResult(IConstant.UPDATE_FATHER_MOBILE, intent);
							finish();
						}else if(field.equals("motherphone")){//母亲手机号码
							Intent intent=new Intent(mContext,BabyInfoActivity.class);
							intent.putExtra("newValue", newValue);
							setResult(IConstant.UPDATE_MOTHER_MOBILE, intent);
							finish();
						}else if(field.equals("fathername")){//父亲
							Intent intent=new Intent(mContext,BabyInfoActivity.class);
							intent.putExtra("newValue", newValue);
							setResult(IConstant.UPDATE_FATHER_NAME, intent);
							finish();
						}else if(field.equals("mothername")){//母亲
							Intent intent=new Intent(mContext,BabyInfoActivity.class);
							intent.putExtra("newValue", newValue);
							setResult(IConstant.UPDATE_MOTHER_NAME, intent);
							finish();
						}else if(field.equals("homeaddress")){//家庭地址
							Intent intent=new Intent(mContext,BabyInfoActivity.class);
							intent.putExtra("newValue", newValue);
							setResult(IConstant.UPDATE_HOME_ADDRESS, intent);
							finish();
						}
					} else if (result != null) {
						ToastUtils.show(mContext, "修改失败！");
					}
				}
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					progressDialog.dismiss();
					// A connect timeout gets the timeout message. Every other failure shows the
					// update failure toast.
					if (t instanceof ConnectTimeoutException) {
						ToastUtils.show(mContext, getString(R.string.time_out));
					} else {
						ToastUtils.show(mContext, "修改失败！");
					}
				}
				@Override
				public void onLoading(long count, long current) {
				}
			});
		}
	}
}
