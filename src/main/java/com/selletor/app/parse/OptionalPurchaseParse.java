/*
 * Reads the "rm" status of a JSON reply. On rmid 0, it binds the entire reply to OptionPurchase
 * through fastjson. Otherwise it passes rmsg to ToastUtils.show and returns null.
 */
package com.selletor.app.parse;

import android.content.Context;
import android.text.TextUtils;

import com.selletor.app.entity.OptionPurchase;
import com.selletor.app.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class OptionalPurchaseParse extends BaseParser<OptionPurchase>{


    @Override
   public OptionPurchase parseJson(String json, Context mContext) throws JSONException {
        OptionPurchase list = null;
        if (!TextUtils.isEmpty(json)){
            JSONObject object = new JSONObject(json);
            JSONObject rm = object.getJSONObject("rm");
            if (rm.getInt("rmid") == 0) {
                // object.toString() re-serialises the org.json tree, so fastjson sees every
                // top-level field, including rm.
                list = com.alibaba.fastjson.JSONObject.parseObject(object.toString(),OptionPurchase.class);
            } else {
                String rmsg = rm.getString("rmsg");
                ToastUtils.show(mContext, rmsg);
            }
        }
        return list;
    }
}
