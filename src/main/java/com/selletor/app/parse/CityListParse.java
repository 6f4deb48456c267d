/*
 * Parses a response into CityList, binding the whole original string with fastjson when "rm".rmid
 * is 0. Otherwise it passes rmsg to ToastUtils.show and returns null.
 */
package com.selletor.app.parse;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.selletor.app.entity.CityList;
import com.selletor.app.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 城市list解析
 * 
 */
public class CityListParse extends BaseParser<CityList> {
	@Override
	public CityList parseJson(String paramString,Context mContext) throws JSONException {

		CityList cityList = null;

		if (!TextUtils.isEmpty(paramString)) {

			JSONObject jso = new JSONObject(paramString);
			// A get followed by a cast throws ClassCastException, not JSONException, if "rm" holds
			// a non-object value.
			JSONObject object2rm = (JSONObject) jso.get("rm");

			if (object2rm.getInt("rmid") == 0) {

				cityList = JSON.parseObject(paramString, CityList.class);
				
			}else{
				
				ToastUtils.show(mContext, object2rm.getString("rmsg"));	
				
			}

		}

		return cityList;
	}

}
