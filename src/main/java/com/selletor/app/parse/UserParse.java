/*
 * Binds any non-empty JSON reply directly to UserInfo with fastjson, checking no status field, and
 * returns null only for empty input.
 */
package com.selletor.app.parse;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.selletor.app.entity.UserInfo;

import org.json.JSONException;

public class UserParse extends BaseParser<UserInfo> {
	@Override
	public UserInfo parseJson(String json,Context mContext) throws JSONException {
		UserInfo userInfo = null;
		if (!TextUtils.isEmpty(json)) {
			userInfo = JSON.parseObject(json, UserInfo.class);
		}
		return userInfo;
	}

}
