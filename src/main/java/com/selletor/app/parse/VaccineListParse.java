/*
 * Reads the "rm" status and, on rmid 0, binds the complete reply to VaccineList with fastjson. Any
 * other code passes rmsg to ToastUtils.show, and null is returned.
 */
package com.selletor.app.parse;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.selletor.app.entity.VaccineList;
import com.selletor.app.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class VaccineListParse extends BaseParser<VaccineList> {

	public VaccineListParse() {
	}

	@Override
	public VaccineList parseJson(String json,Context mContext) throws JSONException {
		VaccineList vaccineList = null;
		if (!TextUtils.isEmpty(json)) {
			JSONObject obj = new JSONObject(json);
			// get throws JSONException if "rm" is absent. The cast throws ClassCastException if
			// "rm" is not an object.
			JSONObject rm = (JSONObject) obj.get("rm");
			if (rm.getInt("rmid") == 0) {
				vaccineList = JSON.parseObject(json, VaccineList.class);
			} else {
				String rmsg = rm.getString("rmsg");
				ToastUtils.show(mContext, rmsg);
			}
		}
		return vaccineList;
	}

}
