/*
 * Maps a response into ErbaoRsvPay. The "rm" block is read with org.json, and on rmid 0 fastjson
 * binds the original string whole. Otherwise rmsg goes to ToastUtils.show and the result stays
 * null.
 */
package com.selletor.app.parse;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.selletor.app.entity.ErbaoRsvPay;
import com.selletor.app.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 耳宝检查网上预约参数获取
 *
 */
public class ErbaoRsvPayParse extends BaseParser<ErbaoRsvPay> {

	@Override
	public ErbaoRsvPay parseJson(String paramString,Context mContext) throws JSONException {
		ErbaoRsvPay erbao = null;

		if (!TextUtils.isEmpty(paramString)) {

			// org.json parses the text only to read "rm"; fastjson parses it again for the
			// mapping.
			JSONObject jsonObject = new JSONObject(paramString);
			JSONObject object2rm = (JSONObject) jsonObject.get("rm");

			if (object2rm.getInt("rmid") == 0) {

				erbao = JSON.parseObject(paramString, ErbaoRsvPay.class);
				
			}else{
				
				ToastUtils.show(mContext, object2rm.getString("rmsg"));	

			}


		}

		return erbao;
	}

}
