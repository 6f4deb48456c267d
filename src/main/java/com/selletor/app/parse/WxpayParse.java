/*
 * Binds a reply to Wxpay with fastjson and returns it only when rm.rmid is 0; otherwise it passes
 * rmsg to ToastUtils.show and returns null, as it does for empty input.
 */
package com.selletor.app.parse;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.selletor.app.entity.Wxpay;
import com.selletor.app.utils.ToastUtils;

import org.json.JSONException;

public class WxpayParse extends BaseParser<Wxpay> {


	@Override
	public Wxpay parseJson(String json, Context mContext) throws JSONException {
		if (!TextUtils.isEmpty(json)){
			Wxpay wxpay = JSON.parseObject(json,Wxpay.class);
			if (wxpay.getRm().getRmid() == 0){
				return wxpay;
				
			} else {
				ToastUtils.show(mContext,wxpay.getRm().rmsg.toString());
			}
		}
		return null;
	}

}
