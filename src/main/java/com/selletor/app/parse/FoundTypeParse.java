/*
 * Reads the "rm" status of a JSON reply. When rmid is 0, it binds the "dto" array to a list of
 * FoundType with fastjson. For any other rmid it hands rmsg to ToastUtils.show and returns null.
 */
package com.selletor.app.parse;

import android.content.Context;
import android.text.TextUtils;

import com.selletor.app.entity.FoundType;
import com.selletor.app.utils.ToastUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FoundTypeParse extends BaseParser<List<FoundType>> {

    @Override
    public List<FoundType> parseJson(String json, Context mContext) throws JSONException {
        List<FoundType> list = null;
        if (!TextUtils.isEmpty(json)) {
            JSONObject object = new JSONObject(json);
            JSONObject rm = object.getJSONObject("rm");
            // getInt throws JSONException when rmid is absent or not numeric, so such a reply
            // never reaches the toast branch.
            if (rm.getInt("rmid") == 0) {
                JSONArray array = object.getJSONArray("dto");
                list = com.alibaba.fastjson.JSONObject.parseArray(array.toString(), FoundType.class);
            } else {
                String rmsg = rm.getString("rmsg");
                ToastUtils.show(mContext, rmsg);
            }
        }
        return list;
    }

}
