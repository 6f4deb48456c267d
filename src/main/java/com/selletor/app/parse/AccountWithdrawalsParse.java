/*
 * Reads a response whose "rm" block decides the path. An rmid of 0 binds the whole re-serialized
 * object into AccountWithdrawals through fastjson; any other value passes rmsg to ToastUtils.show
 * and returns null.
 */
package com.selletor.app.parse;

import android.content.Context;
import android.text.TextUtils;

import com.selletor.app.entity.AccountWithdrawals;
import com.selletor.app.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 账户管理--提现
 *
 */
public class AccountWithdrawalsParse extends BaseParser<AccountWithdrawals> {

	@Override
	public AccountWithdrawals parseJson(String paramString,Context mContext)
			throws JSONException {

		AccountWithdrawals accountwithdrawals = null;

		if (!TextUtils.isEmpty(paramString)) {
			JSONObject object = new JSONObject(paramString);
			JSONObject object2rm = object.getJSONObject("rm");

			if (object2rm.getInt("rmid") == 0) {

				// object.toString() turns the org.json tree back into text, so fastjson parses it
				// a second time and sees every top-level key, "rm" included.
				accountwithdrawals = com.alibaba.fastjson.JSONObject.parseObject(object.toString(),
						AccountWithdrawals.class);

			}else{
				
				ToastUtils.show(mContext, object2rm.getString("rmsg").toString());
				
			}

		}

		return accountwithdrawals;
	}

}
