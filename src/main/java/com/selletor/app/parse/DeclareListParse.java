/*
 * Maps a response into DeclareList. The "rm" status is checked, and rmid 0 hands the unmodified
 * input string to fastjson. Any other code passes rmsg to ToastUtils.show, so the method returns
 * null.
 */
package com.selletor.app.parse;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.selletor.app.entity.DeclareList;
import com.selletor.app.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 疫苗列表解析
 * 
 */
public class DeclareListParse extends BaseParser<DeclareList> {
	@Override
	public DeclareList parseJson(String paramString,Context mContext) throws JSONException {

		// Null remains the result both for empty input and for a non-zero rmid.
		DeclareList vaccineList = null;

		if (!TextUtils.isEmpty(paramString)) {

			JSONObject jso = new JSONObject(paramString);
			JSONObject object2rm = (JSONObject) jso.get("rm");

			if (object2rm.getInt("rmid") == 0) {

				vaccineList = JSON.parseObject(paramString, DeclareList.class);
				
			}else{
				
				ToastUtils.show(mContext, object2rm.getString("rmsg"));	
				
			}

		}

		return vaccineList;
	}

}
