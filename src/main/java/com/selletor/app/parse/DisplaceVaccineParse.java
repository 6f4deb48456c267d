/*
 * Parses a response into DisplaceVaccine. After "rm" reports rmid 0, the org.json tree is
 * serialized back to text and bound whole by fastjson. Other codes pass rmsg to ToastUtils.show
 * and return null.
 */
package com.selletor.app.parse;

import android.content.Context;
import android.text.TextUtils;

import com.selletor.app.entity.DisplaceVaccine;
import com.selletor.app.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 代替疫苗解析
 * 
 */
public class DisplaceVaccineParse extends BaseParser<DisplaceVaccine> {

	@Override
	public DisplaceVaccine parseJson(String paramString,Context mContext)
			throws JSONException {

		DisplaceVaccine vaccineList = null;

		if (!TextUtils.isEmpty(paramString)) {

			JSONObject jso = new JSONObject(paramString);
			// getJSONObject throws JSONException if "rm" is missing or not an object.
			JSONObject object2rm = jso.getJSONObject("rm");

			if (object2rm.getInt("rmid") == 0) {

				vaccineList = com.alibaba.fastjson.JSONObject.parseObject(jso.toString(),
						DisplaceVaccine.class);
				
			}else{
				
				ToastUtils.show(mContext, object2rm.getString("rmsg"));	
				
			}

		}

		return vaccineList;
	}

}
