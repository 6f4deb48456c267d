/*
 * An rmid of 0 in "rm" leads to fastjson mapping only the nested "dto" object into ChildrenDetail.
 * Other codes pass rmsg to ToastUtils.show, and that path, like empty input, returns null.
 */
package com.selletor.app.parse;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.selletor.app.entity.ChildrenDetail;
import com.selletor.app.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 孩子用户档案
 */
public class ChildrenDetailParse extends BaseParser<ChildrenDetail> {

	@Override
	public ChildrenDetail parseJson(String paramString,Context mContext) throws JSONException {
		ChildrenDetail childrenDetail = null;

		if (!TextUtils.isEmpty(paramString)) {

			JSONObject object = new JSONObject(paramString);
			JSONObject rm = object.getJSONObject("rm");

			if (rm.getInt("rmid") == 0) {

				// Only "dto" is bound, so keys outside it, such as "rm", never reach
				// ChildrenDetail.
				JSONObject dto = object.getJSONObject("dto");
				childrenDetail = JSON.parseObject(dto.toString(),
						ChildrenDetail.class);
			}else{
				
				ToastUtils.show(mContext, rm.getString("rmsg"));	
			}

		}

		return childrenDetail;
	}

}
