/*
 * Returns an InstitutionWorkDateList bound by fastjson from the full reply when "rm" reports rmid
 * 0. Otherwise it hands rmsg to ToastUtils.show and returns null.
 */
package com.selletor.app.parse;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.selletor.app.entity.InstitutionWorkDateList;
import com.selletor.app.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class InstitutionWorkDateParse extends BaseParser<InstitutionWorkDateList> {

	public InstitutionWorkDateParse() {
	}

	@Override
	public InstitutionWorkDateList parseJson(String json,Context mContext) throws JSONException {
		InstitutionWorkDateList list = null;
		if (!TextUtils.isEmpty(json)) {
			JSONObject obj = new JSONObject(json);
			// A missing "rm" throws JSONException from get. A non-object "rm" fails the cast
			// instead.
			JSONObject rm = (JSONObject) obj.get("rm");
			if (rm.getInt("rmid") == 0) {
				list = JSON.parseObject(json, InstitutionWorkDateList.class);
			}else {
				String rmsg = rm.getString("rmsg");
				ToastUtils.show(mContext,rmsg);
			}
		}
		return list;
	}
}
