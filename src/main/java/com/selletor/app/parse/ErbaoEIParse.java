/*
 * Builds a list of ErbaoExamItem from a response whose "dto" holds a JSON array, proceeding only
 * when "rm".rmid is 0. A non-zero code passes rmsg to ToastUtils.show and leaves the result null.
 */
package com.selletor.app.parse;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.selletor.app.entity.ErbaoExamItem;
import com.selletor.app.utils.ToastUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 检查细项列表
 */
public class ErbaoEIParse extends BaseParser<List<ErbaoExamItem>> {

	@Override
	public List<ErbaoExamItem> parseJson(String paramString,Context mContext)
			throws JSONException {
		List<ErbaoExamItem> erbao_eilsit = null;

		if (!TextUtils.isEmpty(paramString)) {
			JSONObject object = new JSONObject(paramString);
			JSONObject rm = object.getJSONObject("rm");

			if (rm.getInt("rmid") == 0) {

				// getJSONArray throws JSONException if "dto" is missing or is an object; an empty
				// array gives an empty list.
				JSONArray dto = object.getJSONArray("dto");
				erbao_eilsit = JSON.parseArray(dto.toString(),
						ErbaoExamItem.class);
				
			}else{
				
				ToastUtils.show(mContext, rm.getString("rmsg"));
			}
		}

		return erbao_eilsit;
	}

}
