/*
 * Reads the "rm" status of a reply. On rmid 0, it binds the "dto" array to a list of SystemMessage
 * through fastjson. Other codes pass rmsg to ToastUtils.show, and they return null just as empty
 * input does.
 */
package com.selletor.app.parse;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.selletor.app.entity.SystemMessage;
import com.selletor.app.utils.ToastUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SystemMessageParse extends BaseParser<List<SystemMessage>> {


    @Override
    public List<SystemMessage> parseJson(String json, Context mContext) throws JSONException {
        List<SystemMessage> message = null;
        if (!TextUtils.isEmpty(json)) {
            JSONObject object = new JSONObject(json);
            JSONObject rm = object.getJSONObject("rm");
            if (rm.getInt("rmid") == 0) {
                // getJSONArray throws JSONException when "dto" is missing or not an array. Its
                // string form is what fastjson binds.
                JSONArray array = object.getJSONArray("dto");
                message = JSON.parseArray(array.toString(), SystemMessage.class);
            } else {
                String rmsg = rm.getString("rmsg");
                ToastUtils.show(mContext, rmsg);
            }
        }
        return message;
    }


}
