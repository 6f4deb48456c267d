/*
 * Returns the raw JSON text unchanged when the "rm" status rmid is 0 or 27, leaving binding to the
 * caller. Other codes pass rmsg to ToastUtils.show and give null.
 */
package com.selletor.app.parse;

import android.content.Context;
import android.text.TextUtils;

import com.selletor.app.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class newStringParse extends BaseParser<String> {

    public newStringParse() {
    }

    @Override
    public String parseJson(String json, Context mContext) throws JSONException {
        String text = null;
        if (!TextUtils.isEmpty(json)) {
            JSONObject obj = new JSONObject(json);
            JSONObject rm = (JSONObject) obj.get("rm");
            if (rm.getInt("rmid") == 0) {
                text = json;
            } else if (rm.getInt("rmid") == 27) {
                text = json;
            } else {
                String rmsg = rm.getString("rmsg");
                ToastUtils.show(mContext, rmsg);
            }
        }
        return text;
    }


}
