/*
 * Checks a reply's "rm" status with org.json. Only when rmid is 0 does it bind the whole reply,
 * not just "dto", to an InstitutionCodeList via fastjson. Otherwise rmsg goes to ToastUtils.show
 * and null is returned.
 */
package com.selletor.app.parse;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.selletor.app.entity.InstitutionCodeList;
import com.selletor.app.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class InstitutionCodeParse extends BaseParser<InstitutionCodeList> {

    public InstitutionCodeParse() {
    }

    @Override
    public InstitutionCodeList parseJson(String json, Context mContext) throws JSONException {
        InstitutionCodeList list = null;
        if (!TextUtils.isEmpty(json)) {
            // The text is parsed twice: here only to read the status, then again in full by
            // fastjson.
            JSONObject object = new JSONObject(json);
            JSONObject rm = object.getJSONObject("rm");
            if (rm.getInt("rmid") == 0) {
                list = JSON.parseObject(json, InstitutionCodeList.class);
            } else {
                String rmsg = rm.getString("rmsg");
                ToastUtils.show(mContext, rmsg);
            }
        }
        return list;
    }
}
