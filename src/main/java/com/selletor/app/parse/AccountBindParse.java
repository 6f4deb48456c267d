/*
 * Turns a JSON response into an AccountBind. The "rm" status block is checked first, and only an
 * rmid of 0 binds the whole envelope through fastjson. Any other rmid passes rmsg to
 * ToastUtils.show and yields null.
 */
package com.selletor.app.parse;

import android.content.Context;
import android.text.TextUtils;

import com.selletor.app.entity.AccountBind;
import com.selletor.app.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 账户管理---绑定
 *
 */
public class AccountBindParse extends BaseParser<AccountBind> {

	@Override
	public AccountBind parseJson(String paramString,Context mContext) throws JSONException {

		AccountBind accountbind = null;

		// Null or empty input returns null without parsing.
		if (!TextUtils.isEmpty(paramString)) {
			JSONObject object = new JSONObject(paramString);
			JSONObject object2rm = object.getJSONObject("rm");
			if (object2rm.getInt("rmid") == 0) {
				accountbind = com.alibaba.fastjson.JSONObject.parseObject(object.toString(), AccountBind.class);
			}else{
				ToastUtils.show(mContext, object2rm.getString("rmsg").toString());
			}
			
			
		}
		return accountbind;
	}

}
