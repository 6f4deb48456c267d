/*
 * Parses a JSON reply into a list of CorrelationBaby when its "rm" rmid is 0, binding the "dto"
 * array through fastjson. Otherwise it passes rmsg to ToastUtils.show and returns null, as it also
 * does for empty input.
 */
package com.selletor.app.parse;

import android.content.Context;
import android.text.TextUtils;

import com.selletor.app.entity.CorrelationBaby;
import com.selletor.app.utils.ToastUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetThirdChildrenByMobileParse extends BaseParser<List<CorrelationBaby>> {

    @Override
    public List<CorrelationBaby> parseJson(String json, Context mContext) throws JSONException {
        List<CorrelationBaby> list = null;
        if (!TextUtils.isEmpty(json)) {
            JSONObject jo = new JSONObject(json);
            JSONObject rm = jo.getJSONObject("rm");
            if (rm.getInt("rmid") == 0) {
                // getJSONArray throws JSONException if "dto" is missing or not an array, even
                // after rmid was 0. The array is re-serialised so fastjson can bind each element.
                JSONArray array = jo.getJSONArray("dto");
                list = com.alibaba.fastjson.JSONObject.parseArray(array.toString(), CorrelationBaby.class);
            } else {
                String rmsg = rm.getString("rmsg");
                ToastUtils.show(mContext, rmsg);
            }
        }
        return list;
    }

}
