/*
 * Parses a response into an AppClient with fastjson when "rm".rmid is 0. Any other code, or null
 * or empty input, returns null silently, since this parser passes nothing to ToastUtils.
 */
package com.selletor.app.parse;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.selletor.app.entity.AppClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户端检更新的解析类
 *
 */
public class AppClientDtoParser extends BaseParser<AppClient>{

	@Override
	public AppClient parseJson(String paramString,Context mContext) throws JSONException {
		AppClient appDto = null;

		if (!TextUtils.isEmpty(paramString)) {
			JSONObject object = new JSONObject(paramString);

			JSONObject rm = (JSONObject) object.get("rm");
			if (rm.getInt("rmid") == 0 ){
				appDto = JSON.parseObject(paramString, AppClient.class);
			}
		}

		return appDto;
	}

}
