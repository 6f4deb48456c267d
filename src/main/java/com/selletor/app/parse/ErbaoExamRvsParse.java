/*
 * Converts a response into a list of ErbaoExamRvsData. An rmid of 0 in the "rm" block leads
 * fastjson to read the "dto" array, while any other code passes rmsg to ToastUtils.show and
 * returns null.
 */
package com.selletor.app.parse;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.selletor.app.entity.ErbaoExamRvsData;
import com.selletor.app.utils.ToastUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 检查结果
 *
 */
public class ErbaoExamRvsParse extends BaseParser<List<ErbaoExamRvsData>> {

	@Override
	public List<ErbaoExamRvsData> parseJson(String paramString,Context mContext) throws JSONException {
		List<ErbaoExamRvsData> data = null;

		if (!TextUtils.isEmpty(paramString)) {
			JSONObject object = new JSONObject(paramString);
			JSONObject rm = object.getJSONObject("rm");

			if (rm.getInt("rmid") == 0) {
				// Turning the org.json array back into text lets fastjson bind each element to
				// ErbaoExamRvsData; "[]" gives an empty list, distinct from the null failure
				// result.
				JSONArray dto = object.getJSONArray("dto");
				data = JSON.parseArray(dto.toString(), ErbaoExamRvsData.class);
				
			}else{
				
				ToastUtils.show(mContext, rm.getString("rmsg"));
			}
		}

		return data;
	}

}
