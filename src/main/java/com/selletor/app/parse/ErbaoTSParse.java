/*
 * Builds a list of ErbaoTimerShaft from the "dto" array of a response, provided "rm".rmid is 0.
 * Other codes pass rmsg to ToastUtils.show and return null, as does null or empty input.
 */
package com.selletor.app.parse;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.selletor.app.entity.ErbaoTimerShaft;
import com.selletor.app.utils.ToastUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 耳宝时间轴
 *
 */
public class ErbaoTSParse extends BaseParser<List<ErbaoTimerShaft>> {

	@Override
	public List<ErbaoTimerShaft> parseJson(String paramString,Context mContext) throws JSONException {
		List<ErbaoTimerShaft> data = null;

		if (!TextUtils.isEmpty(paramString)) {

			JSONObject obj = new JSONObject(paramString);
			JSONObject rm = obj.getJSONObject("rm");

			if (rm.getInt("rmid") == 0) {
				
				// "dto" must be an array here; a missing key or an object value throws
				// JSONException before any list is built.
				JSONArray dto = obj.getJSONArray("dto");
				data = JSON.parseArray(dto.toString(),
						ErbaoTimerShaft.class);
				
			}else{
				
				ToastUtils.show(mContext, rm.getString("rmsg"));
				
			}
		}

		return data;
	}

}
