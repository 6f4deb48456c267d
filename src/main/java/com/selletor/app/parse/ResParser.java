/*
 * Checks the "rm" status of a reply with org.json. Only for rmid 0 does it bind the full text to
 * Res through fastjson. Other codes pass rmsg to ToastUtils.show and produce null.
 */
package com.selletor.app.parse;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.selletor.app.entity.Res;
import com.selletor.app.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ResParser extends BaseParser<Res> {


    @Override
    public Res parseJson(String json, Context mContext) throws JSONException {
        Res res = null;
        if (!TextUtils.isEmpty(json)) {
            JSONObject obj = new JSONObject(json);
            // get throws JSONException if "rm" is missing. The cast fails with ClassCastException
            // if "rm" is not an object.
            JSONObject rm = (JSONObject) obj.get("rm");
            if (rm.getInt("rmid") == 0) {
                res = JSON.parseObject(json, Res.class);
            } else {
                String rmsg = rm.getString("rmsg");
                ToastUtils.show(mContext, rmsg);
            }
        }
        return res;
    }

}
