/*
 * Reads a response into a list of FoundMessage, taking the "dto" array only when "rm".rmid is 0. A
 * non-zero rmid passes rmsg to ToastUtils.show and leaves the result null.
 */
package com.selletor.app.parse;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.selletor.app.entity.FoundMessage;
import com.selletor.app.utils.ToastUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发现界面
 */
public class FoundMessageParse extends BaseParser<List<FoundMessage>> {

	@Override
	public List<FoundMessage> parseJson(String paramString,Context mContext)
			throws JSONException {
		List<FoundMessage> data = null;

		if (!TextUtils.isEmpty(paramString)) {
			JSONObject object = new JSONObject(paramString);
			JSONObject rm = object.getJSONObject("rm");

			// Example: {"rm":{"rmid":0},"dto":[]} yields an empty list, while
			// {"rm":{"rmid":1,"rmsg":"x"}} passes "x" to ToastUtils.show and yields null.
			if (rm.getInt("rmid") == 0) {
				JSONArray dto = object.getJSONArray("dto");
				data = JSON.parseArray(dto.toString(), FoundMessage.class);
				
			}else{
				
				ToastUtils.show(mContext, rm.getString("rmsg"));
			}
		}

		return data;
	}

}
