/*
 * Turns a response into ErbaoRes by binding the whole input string with fastjson when "rm".rmid is
 * 0. Any other rmid passes rmsg to ToastUtils.show, and null is returned.
 */
package com.selletor.app.parse;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.selletor.app.entity.ErbaoRes;
import com.selletor.app.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询的状态
 * 
 */
public class ErbaoResParser extends BaseParser<ErbaoRes> {
	@Override
	public ErbaoRes parseJson(String paramString,Context mContext) throws JSONException {

		ErbaoRes er = null;

		// Null or empty input skips parsing and returns null.
		if (!TextUtils.isEmpty(paramString)) {

			JSONObject jso = new JSONObject(paramString);
			JSONObject rm = (JSONObject) jso.get("rm");

			if (rm.getInt("rmid") == 0) {

				er = JSON.parseObject(paramString, ErbaoRes.class);
				
			}else{
				
				ToastUtils.show(mContext, rm.getString("rmsg"));	
				
			}

		}

		return er;
	}

}
