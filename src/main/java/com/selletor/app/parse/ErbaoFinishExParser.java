/*
 * Parses a response into ErbaoFinishExam, giving fastjson the whole original string once "rm".rmid
 * is 0. Other codes pass rmsg to ToastUtils.show and return null.
 */
package com.selletor.app.parse;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.selletor.app.entity.ErbaoFinishExam;
import com.selletor.app.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交完成检查的List
 * 
 */
public class ErbaoFinishExParser extends BaseParser<ErbaoFinishExam> {
	@Override
	public ErbaoFinishExam parseJson(String paramString,Context mContext) throws JSONException {

		ErbaoFinishExam efe = null;

		if (!TextUtils.isEmpty(paramString)) {

			JSONObject jso = new JSONObject(paramString);
			JSONObject rm = (JSONObject) jso.get("rm");

			// Only rmid 0 counts as success; getInt throws JSONException if rmid is absent or not
			// numeric.
			if (rm.getInt("rmid") == 0) {

				efe = JSON.parseObject(paramString, ErbaoFinishExam.class);
				
			}else{
				
				ToastUtils.show(mContext, rm.getString("rmsg"));	
			}


		}

		return efe;
	}

}
