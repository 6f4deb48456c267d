/*
 * Flattens a reply's "Value" array into one list of VaccineInfoData. Each element's
 * "OperationNotice" array is walked, and every entry is bound with fastjson into a shared list
 * that is set on the VaccineInfo. A VaccineInfo is returned even for empty input.
 */
package com.selletor.app.parse;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.selletor.app.entity.VaccineInfo;
import com.selletor.app.entity.VaccineInfoData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VaccineInfoParse extends BaseParser<VaccineInfo> {

	public VaccineInfoParse() {
	}

	@Override
	public VaccineInfo parseJson(String json,Context mContext) throws JSONException {
		VaccineInfo vaccineInfo = new VaccineInfo();
		if (!TextUtils.isEmpty(json)) {
			JSONObject jsonObject = new JSONObject(json);
			// "Value" is read with getString and parsed again, so it may arrive either as a JSON
			// array or as a string holding one.
			JSONArray valueArray = new JSONArray(jsonObject.getString("Value"));
			List<VaccineInfoData> list = new ArrayList<VaccineInfoData>();
			for (int i = 0; i < valueArray.length(); i++) {
				JSONObject json2 = (JSONObject) valueArray.get(i);
				JSONArray array2 = new JSONArray(json2.getString("OperationNotice"));
				for (int j = 0; j < array2.length(); j++) {
					JSONObject jsonObject2 = (JSONObject) array2.get(j);
					VaccineInfoData vaccineInfoData = JSON.parseObject(jsonObject2.toString(), VaccineInfoData.class);
					list.add(vaccineInfoData);
				}
				// Each outer pass sets the same growing list. With an empty "Value" array, setItem
				// is never called.
				vaccineInfo.setItem(list);
			}
		}
		return vaccineInfo;
	}

}
