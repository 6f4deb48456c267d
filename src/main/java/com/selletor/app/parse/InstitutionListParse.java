/*
 * Binds a complete JSON reply to InstitutionList with fastjson, but only when "rm" carries rmid 0.
 * Any other code passes rmsg to ToastUtils.show and returns null.
 */
package com.selletor.app.parse;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.selletor.app.entity.InstitutionList;
import com.selletor.app.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class InstitutionListParse extends BaseParser<InstitutionList> {
    @Override
    public InstitutionList parseJson(String json, Context mContext) throws JSONException {
        InstitutionList institutionList = null;
        if (!TextUtils.isEmpty(json)) {
            JSONObject obj = new JSONObject(json);
            // get throws JSONException if "rm" is absent. The cast throws ClassCastException if
            // "rm" is present but not an object.
            JSONObject rm = (JSONObject) obj.get("rm");
            if (rm.getInt("rmid") == 0) {
                institutionList = JSON.parseObject(json, InstitutionList.class);
            } else {
                String rmsg = rm.getString("rmsg");
                ToastUtils.show(mContext, rmsg);
            }
        }
        return institutionList;
    }

}
