/*
 * Parses a response into AccountDetails. When "rm".rmid is 0, fastjson maps the full response
 * object, not just a sub-node. Other codes pass rmsg to ToastUtils.show and return null.
 */
package com.selletor.app.parse;

import android.content.Context;
import android.text.TextUtils;

import com.selletor.app.entity.AccountDetails;
import com.selletor.app.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账户管理--账户
 */
public class AccountDetailsparse extends BaseParser<AccountDetails> {

	@Override
	public AccountDetails parseJson(String paramString,Context mContext)
			throws JSONException {

		AccountDetails accountdetails = null;

		if (!TextUtils.isEmpty(paramString)) {

			JSONObject object = new JSONObject(paramString);
			
			// getJSONObject throws JSONException when "rm" is absent, so such a response never
			// reaches the null return.
			JSONObject object2rm = object.getJSONObject("rm");
			if (object2rm.getInt("rmid") == 0) {
			
				accountdetails = com.alibaba.fastjson.JSONObject.parseObject(object.toString(), AccountDetails.class);
				
			}else{
				
				ToastUtils.show(mContext, object2rm.getString("rmsg"));
			}
			

		}

		return accountdetails;
	}

}
