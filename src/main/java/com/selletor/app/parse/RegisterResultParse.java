/*
 * Binds any non-empty JSON reply straight to RegisterResult with fastjson, without reading rm or
 * showing a message, so failure replies also reach the caller as objects.
 */
package com.selletor.app.parse;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.selletor.app.entity.RegisterResult;

import org.json.JSONException;

public class RegisterResultParse extends BaseParser<RegisterResult> {


    public RegisterResultParse() {
    }

    @Override
    public RegisterResult parseJson(String json, Context mContext) throws JSONException {
        RegisterResult registerResult = null;
        if (!TextUtils.isEmpty(json)) {
            registerResult = JSON.parseObject(json, RegisterResult.class);
        }
        return registerResult;
    }
}
