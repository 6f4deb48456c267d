/*
 * Extracts an AccountDto by mapping only the "dto" object once the "rm" block reports rmid 0. A
 * non-zero rmid passes rmsg to ToastUtils.show, and the method returns null, as it does for null
 * or empty input.
 */
package com.selletor.app.parse;

import android.content.Context;
import android.text.TextUtils;

import com.selletor.app.entity.AccountDto;
import com.selletor.app.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 账户管理接口数据解析类(账户管理--账户)
 * 
 */
public class AccountParse extends BaseParser<AccountDto> {

	@Override
	public AccountDto parseJson(String paramString,Context mContext) throws JSONException {
		AccountDto account = null;

		if (!TextUtils.isEmpty(paramString)) {

			JSONObject object = new JSONObject(paramString);
			JSONObject object2rm = object.getJSONObject("rm");

			if (object2rm.getInt("rmid") == 0) {

				// "dto" must be an object; a missing key or an array value throws JSONException.
				JSONObject object2dto = object.getJSONObject("dto");
				account = com.alibaba.fastjson.JSONObject.parseObject(object2dto.toString(),
						AccountDto.class);

			}else{
				
				ToastUtils.show(mContext, object2rm.getString("rmsg"));	
				
			}
		}

		return account;
	}

}
