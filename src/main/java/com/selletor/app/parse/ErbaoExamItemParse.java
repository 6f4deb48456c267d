/*
 * Parses a response into ErbaoExamItemDetail by passing the original string to fastjson when
 * "rm".rmid is 0. Other codes pass rmsg to ToastUtils.show and return null.
 */
package com.selletor.app.parse;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.selletor.app.entity.ErbaoExamItemDetail;
import com.selletor.app.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 单体检查项
 */
public class ErbaoExamItemParse extends BaseParser<ErbaoExamItemDetail> {

	@Override
	public ErbaoExamItemDetail parseJson(String paramString,Context mContext) throws JSONException {

		ErbaoExamItemDetail detail = null;

		if (!TextUtils.isEmpty(paramString)) {

			JSONObject object = new JSONObject(paramString);
			// A missing "rm" throws JSONException from get, and a non-object one throws
			// ClassCastException at the cast.
			JSONObject rm = (JSONObject) object.get("rm");
			
			if (rm.getInt("rmid") == 0) {
				detail = JSON.parseObject(paramString, ErbaoExamItemDetail.class);
			}else{
				ToastUtils.show(mContext, rm.getString("rmsg"));	
			}
		}

		return detail;
	}

}
