/*
 * Turns a JSON reply into a list of FoundMessage. The "rm" object's rmid decides the outcome. When
 * rmid is 0, the "dto" array is bound through fastjson. Any other rmid passes rmsg to
 * ToastUtils.show and yields null.
 */
package com.selletor.app.parse;

import android.content.Context;
import android.text.TextUtils;

import com.selletor.app.entity.FoundMessage;
import com.selletor.app.utils.ToastUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FoundMessageTopParse extends BaseParser<List<FoundMessage>> {

    @Override
    public List<FoundMessage> parseJson(String json, Context mContext) throws JSONException {
        // Stays null for empty input or a nonzero rmid, so callers must test for null before using
        // it.
        List<FoundMessage> list = null;
        if (!TextUtils.isEmpty(json)) {
            JSONObject object = new JSONObject(json);
            JSONObject rm = object.getJSONObject("rm");
            if (rm.getInt("rmid") == 0) {
                JSONArray array = object.getJSONArray("dto");
                list = com.alibaba.fastjson.JSONObject.parseArray(array.toString(), FoundMessage.class);
            } else {
                String rmsg = rm.getString("rmsg");
                ToastUtils.show(mContext, rmsg);
            }
        }
        return list;
    }
}
