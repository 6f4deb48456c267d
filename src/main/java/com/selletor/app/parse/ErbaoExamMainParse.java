/*
 * Maps any non-empty response string straight into ErbaoExamMain with fastjson, with no "rm" check
 * and no ToastUtils message; null or empty input returns null.
 */
package com.selletor.app.parse;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.selletor.app.entity.ErbaoExamMain;

import org.json.JSONException;

/**
 * 
 * 检查
 *
 */
public class ErbaoExamMainParse extends BaseParser<ErbaoExamMain> {

	@Override
	public ErbaoExamMain parseJson(String paramString,Context mContext) throws JSONException {
		ErbaoExamMain data = null;

		if (!TextUtils.isEmpty(paramString)) {
			data = JSON.parseObject(paramString, ErbaoExamMain.class);
		}

		return data;
	}

}
