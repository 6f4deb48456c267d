/*
 * Loads a child's vaccine overview and a check result over two different HTTP stacks.
 * getVaccineMain goes through BaseHttpPost, so it carries the common token and version fields and
 * returns a parsed VaccineMain. getCheckd issues a plain OkHttp GET with only ChildId and an
 * Accept header and returns the raw response text. The two calls share no state.
 */
package com.selletor.app.model.impl;

import android.content.Context;

import com.squareup.okhttp.Request;
import com.selletor.app.entity.VaccineMain;
import com.selletor.app.interfaces.ICallBack;
import com.selletor.app.interfaces.IOkhttpCallBack;
import com.selletor.app.model.SchoolCheckModel;
import com.selletor.app.net.HttpClientUtil;
import com.selletor.app.net.RequestUrl;
import com.selletor.app.parse.MainParse;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.model.HttpParams;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

public class SchoolCheckModelImpl implements SchoolCheckModel {
    @Override
    public void getVaccineMain(Context mContext, String childid, final ICallBack<VaccineMain> callBack) {
        HttpParams httpParams = new HttpParams();
        httpParams.put("childid", childid);
        HttpClientUtil.getInstance().BaseHttpPost(mContext, RequestUrl.getInstance().GET_VACCINE_MAIN
                , httpParams, new MainParse(childid), new ICallBack<VaccineMain>() {
                    @Override
                    public void onError(ApiException e) {
                        callBack.onError(e);
                    }

                    @Override
                    public void onSuccess(VaccineMain VaccineMain) {
                        callBack.onSuccess(VaccineMain);
                    }
                }

        );
    }

    @Override
    public void getCheckd(Context mContext, String childid, final IOkhttpCallBack<String> callBack) {
        // Errors here reach IOkhttpCallBack as plain Exceptions, not as ApiException, and the
        // failed Request is not passed on.
        OkHttpUtils.get()

                .url(RequestUrl.getInstance().getCheckInoculation)

                .addParams("ChildId", childid)

                .addHeader("Accept", "application/json")

                .build()

                .execute(new StringCallback()

                {

                    @Override

                    public void onError(Request request, Exception e) {
                        callBack.onError(e);

                    }





                    @Override

                    public void onResponse(String response) {
                        callBack.onSuccess(response);

                    }

                });


    }
}
