/*
 * Reads the "rm" status and, on rmid 0, binds the whole reply to InstitutionRangeTimeList through
 * fastjson. Any other status passes rmsg to ToastUtils.show, and both that case and empty input
 * return null.
 */
package com.selletor.app.parse;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.selletor.app.entity.InstitutionRangeTimeList;
import com.selletor.app.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class InstitutionRangeTimeParse extends BaseParser<InstitutionRangeTimeList> {

    @Override
    public InstitutionRangeTimeList parseJson(String json, Context mContext) throws JSONException {
        InstitutionRangeTimeList list = null;
        if (!TextUtils.isEmpty(json)) {
            JSONObject obj = new JSONObject(json);
            JSONObject rm = (JSONObject) obj.get("rm");
            if (rm.getInt("rmid") == 0) {
                // fastjson binds from the original string, so the top-level fields, including rm,
                // are mapped onto the result.
                list = JSON.parseObject(json, InstitutionRangeTimeList.class);
            } else {
                String rmsg = rm.getString("rmsg");
                ToastUtils.show(mContext, rmsg);
            }
        }
        return list;
    }
}
