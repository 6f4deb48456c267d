/*
 * Binds the full reply to VaccineDetail through fastjson when its "rm" object has rmid 0.
 * Otherwise it passes rmsg to ToastUtils.show and returns null.
 */
package com.selletor.app.parse;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.selletor.app.entity.VaccineDetail;
import com.selletor.app.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class VaccineDetailParse extends BaseParser<VaccineDetail> {

	public VaccineDetailParse() {
	}

	@Override
	public VaccineDetail parseJson(String json,Context mContext) throws JSONException {
		VaccineDetail vaccineDetail = null;
		if (!TextUtils.isEmpty(json)) {
			JSONObject obj = new JSONObject(json);
			// A missing "rm" makes get throw JSONException. A non-object value makes the cast
			// throw ClassCastException.
			JSONObject rm = (JSONObject) obj.get("rm");
			if (rm.getInt("rmid") == 0) {
				vaccineDetail = JSON.parseObject(json, VaccineDetail.class);
			}else {
				String rmsg = rm.getString("rmsg");
				ToastUtils.show(mContext,rmsg);
			}
		}
		return vaccineDetail;
	}

}
