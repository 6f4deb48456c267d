/*
 * Posts to the find-feed endpoint and forwards the raw response string or ApiException to the
 * caller's callback.
 */
package com.selletor.app.model.impl;

import com.selletor.app.interfaces.ICallBack;
import com.selletor.app.model.FindModel;
import com.selletor.app.net.RequestUrl;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.cache.model.CacheMode;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;

public class FindModelImpl implements FindModel {
    @Override
    public void GetNewFind(CacheMode cacheMode, final ICallBack<String> callBack) {
        // Because the cache key is fixed, every call shares one cached entry, and the cacheMode
        // the caller passes decides whether that entry or the network answers.
        EasyHttp.post(RequestUrl.getInstance().GetNewFind)
                .cacheMode(cacheMode)
                .cacheKey("GetNewFind")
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
