/*
 * Builds a list of ParentMessage from a reply's "dto" array with fastjson when "rm" has rmid 0.
 * For other codes it hands rmsg to ToastUtils.show and returns null; empty input returns null too.
 */
package com.selletor.app.parse;

import android.content.Context;
import android.text.TextUtils;

import com.selletor.app.entity.ParentMessage;
import com.selletor.app.utils.ToastUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParentMessageParse extends BaseParser<List<ParentMessage>> {

    @Override
    public List<ParentMessage> parseJson(String json, Context mContext) throws JSONException {
        List<ParentMessage> list = null;
        if (!TextUtils.isEmpty(json)) {
            JSONObject object = new JSONObject(json);
            JSONObject rm = object.getJSONObject("rm");
            if (rm.getInt("rmid") == 0) {
                // getJSONArray throws JSONException if "dto" is missing or is not an array, even
                // though the status was successful.
                JSONArray array = object.getJSONArray("dto");
                list = com.alibaba.fastjson.JSONObject.parseArray(array.toString(), ParentMessage.class);
            } else {
                String rmsg = rm.getString("rmsg");
                ToastUtils.show(mContext, rmsg);
            }
        }
        return list;
    }
}
