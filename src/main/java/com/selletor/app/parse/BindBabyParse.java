/*
 * When "rm".rmid is 0, only the "dto" object is mapped into BindBabyResult via fastjson. Other
 * codes pass rmsg to ToastUtils.show; both that path and empty input return null.
 */
package com.selletor.app.parse;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.selletor.app.entity.BindBabyResult;
import com.selletor.app.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定宝贝--第三方绑定的解析
 */
public class BindBabyParse extends BaseParser<BindBabyResult> {

	@Override
	public BindBabyResult parseJson(String paramString,Context mContext) throws JSONException {
		BindBabyResult bbb = null;

		if (!TextUtils.isEmpty(paramString)) {
			JSONObject object = new JSONObject(paramString);

			JSONObject rm = object.getJSONObject("rm");
			if (rm.getInt("rmid") == 0) {
				// A missing or non-object "dto" throws JSONException even though rmid was 0.
				JSONObject dto = object.getJSONObject("dto");
				bbb = JSON.parseObject(dto.toString(),
						BindBabyResult.class);
			}else{
				
				ToastUtils.show(mContext, rm.getString("rmsg"));
			}

		}

		return bbb;
	}

}
