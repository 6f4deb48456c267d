/*
 * Produces a ChildrenList by giving fastjson the original string when "rm".rmid is 0. Other codes
 * pass rmsg to ToastUtils.show and return null.
 */
package com.selletor.app.parse;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.selletor.app.entity.ChildrenList;
import com.selletor.app.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 孩子列表
 */
public class ChildrenListParse extends BaseParser<ChildrenList> {

	@Override
	public ChildrenList parseJson(String paramString,Context mContext) throws JSONException {

		// The local shares its type's name; ChildrenList.class below still means the type, since a
		// class literal needs a type name.
		ChildrenList ChildrenList = null;

		if (!TextUtils.isEmpty(paramString)) {

			JSONObject jsonObject = new JSONObject(paramString);
			JSONObject object2rm = (JSONObject) jsonObject.get("rm");

			if (object2rm.getInt("rmid") == 0) {

				ChildrenList = JSON.parseObject(paramString, ChildrenList.class);
				
			}else{
				
				ToastUtils.show(mContext, object2rm.getString("rmsg"));	
				
			}

		}

		return ChildrenList;
	}

}
