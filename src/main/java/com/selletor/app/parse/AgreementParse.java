/*
 * Maps a response into an Agreement by handing the original string to fastjson once "rm".rmid is
 * 0. Any other code passes rmsg to ToastUtils.show and returns null.
 */
package com.selletor.app.parse;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.selletor.app.entity.Agreement;
import com.selletor.app.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 预约单条件列表
 * 
 */
public class AgreementParse extends BaseParser<Agreement> {
	@Override
	public Agreement parseJson(String paramString,Context mContext) throws JSONException {
		Agreement appDto = null;

		if (!TextUtils.isEmpty(paramString)) {
			JSONObject object = new JSONObject(paramString);

			// get throws JSONException if "rm" is missing, and the cast throws ClassCastException
			// if it is not an object.
			JSONObject rm = (JSONObject) object.get("rm");
			if (rm.getInt("rmid") == 0 ){
				appDto = JSON.parseObject(paramString, Agreement.class);
			}else{
				ToastUtils.show(mContext, rm.getString("rmsg"));	
			}
		}

		return appDto;
	}

}
