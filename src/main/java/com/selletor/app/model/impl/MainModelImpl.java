/*
 * Posts to GetNewMain through EasyHttp directly, without BaseHttpPost's common token and version
 * fields, and hands the raw reply string or ApiException to the caller's callback.
 */
package com.selletor.app.model.impl;

import com.selletor.app.interfaces.ICallBack;
import com.selletor.app.model.MainModel;
import com.selletor.app.net.RequestUrl;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.cache.model.CacheMode;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;

public class MainModelImpl implements MainModel{
    @Override
    public void getNewMain(CacheMode cacheMode, final ICallBack<String> callBack) {
        // The fixed cache key getNewMain lets the caller's cacheMode decide whether a reply stored
        // by an earlier call is used or refreshed.
        EasyHttp.post(RequestUrl.getInstance().GetNewMain)
                .cacheMode(cacheMode)
                .cacheKey("getNewMain")
                .execute(new SimpleCallBack<String>() {

                    @Override
                    public void onError(ApiException e) {
                        callBack.onError(e);
                    }

                    @Override
                    public void onSuccess(String main) {
                        callBack.onSuccess(main);
                    }
                });



    }
}
