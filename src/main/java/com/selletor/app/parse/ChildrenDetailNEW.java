/*
 * Parses the full response string into ChildrenDetail_New once "rm".rmid is 0. A non-zero code
 * returns null with no message, as does null or empty input.
 */
package com.selletor.app.parse;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.selletor.app.entity.ChildrenDetail_New;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 孩子用户档案
 */
public class ChildrenDetailNEW extends BaseParser<ChildrenDetail_New> {

	@Override
	public ChildrenDetail_New parseJson(String paramString,Context mContext) throws JSONException {
		
		ChildrenDetail_New childrenDetail = null;

		if (!TextUtils.isEmpty(paramString)) {

			JSONObject object = new JSONObject(paramString);
			
			// A JSONException from a missing "rm" propagates to the caller.
			JSONObject rm = object.getJSONObject("rm");
			
			if (rm.getInt("rmid") == 0) {

				childrenDetail = JSON.parseObject(paramString, ChildrenDetail_New.class);
			
			}
		}

		return childrenDetail;
	}
	
	

}
