/*
 * Builds a list of Address from a response whose "dto" is a JSON array, gated on "rm".rmid being
 * 0. Other codes pass rmsg to ToastUtils.show and return null, so callers get null rather than an
 * empty list on failure.
 */
package com.selletor.app.parse;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.selletor.app.entity.Address;
import com.selletor.app.utils.ToastUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 地址的接口解析器
 * 
 */
public class AddressParse extends BaseParser<List<Address>> {

	@Override
	public List<Address> parseJson(String paramString,Context mContext) throws JSONException {

		List<Address> addressList = null;

		if (!TextUtils.isEmpty(paramString)) {
			JSONObject object = new JSONObject(paramString);
			JSONObject rm = object.getJSONObject("rm");
			if (rm.getInt("rmid") == 0){

				// An empty "dto" array gives an empty list, unlike the null returned for failure
				// or empty input.
				JSONArray dto = object.getJSONArray("dto");
				addressList = JSON.parseArray(dto.toString(), Address.class);
				
			}else{
				
				ToastUtils.show(mContext, rm.getString("rmsg"));	
			}

		}

		return addressList;
	}

}
