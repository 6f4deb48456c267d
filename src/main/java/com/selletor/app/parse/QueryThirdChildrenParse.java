/*
 * Extracts the single "dto" object of a reply and binds it to ChildrenRelationDto with fastjson,
 * but only when "rm" reports rmid 0. Any other code passes rmsg to ToastUtils.show and returns
 * null.
 */
package com.selletor.app.parse;

import android.content.Context;
import android.text.TextUtils;

import com.selletor.app.entity.ChildrenRelationDto;
import com.selletor.app.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryThirdChildrenParse extends BaseParser<ChildrenRelationDto> {

    @Override
    public ChildrenRelationDto parseJson(String json, Context mContext) throws JSONException {
        ChildrenRelationDto bindThirdChildren = null;
        if (!TextUtils.isEmpty(json)) {
            JSONObject obj = new JSONObject(json);
            JSONObject rm = obj.getJSONObject("rm");
            if (rm.getInt("rmid") == 0) {
                // Here "dto" must be one object. getJSONObject throws JSONException if it is an
                // array or absent.
                JSONObject dto = obj.getJSONObject("dto");
                bindThirdChildren = com.alibaba.fastjson.JSONObject.parseObject(dto.toString(), ChildrenRelationDto.class);
            } else {
                String rmsg = rm.getString("rmsg");
                ToastUtils.show(mContext, rmsg);
            }
        }
        return bindThirdChildren;
    }
}
