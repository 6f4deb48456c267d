/*
 * Maps a response into BindThirdChildren. The "rm" status is read first, and on rmid 0 only the
 * nested "dto" object goes through fastjson. A failing code passes rmsg to ToastUtils.show, and
 * null is returned.
 */
package com.selletor.app.parse;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.selletor.app.entity.BindThirdChildren;
import com.selletor.app.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 小孩第三方绑定
 *
 */
public class BindThirdChildrenParse extends BaseParser<BindThirdChildren> {

	@Override
	public BindThirdChildren parseJson(String paramString,Context mContext) throws JSONException {
		BindThirdChildren bindThirdChildren  = null;

		if (!TextUtils.isEmpty(paramString)) {
			JSONObject object = new JSONObject(paramString);
			JSONObject rm = object.getJSONObject("rm");

			if (rm.getInt("rmid") == 0) {

				// org.json only yields the tree here; the field binding comes from fastjson
				// reparsing dto's text.
				JSONObject dto = object.getJSONObject("dto");
				bindThirdChildren = JSON.parseObject(dto.toString(),
						BindThirdChildren.class);
			} else {
				ToastUtils.show(mContext, rm.getString("rmsg"));	
			}

		}

		return bindThirdChildren;
	}

}
