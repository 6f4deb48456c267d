/*
 * Issues EasyHttp GET requests for stored images or files by file name and for activity records by
 * code, and relays the results to an ICallBack. Three of the four methods pass the response body
 * through JsonUtils.jsonResolve before calling onSuccess; getAefiActivity hands the raw body on.
 * The two activity lookups first call CommonUtil.hasNetwork, and when it returns false they show a
 * toast instead of sending anything.
 */
package com.selletor.app.model.impl;

import android.content.Context;

import com.selletor.app.R;
import com.selletor.app.interfaces.ICallBack;
import com.selletor.app.model.IDeclareApprovalModel;
import com.selletor.app.net.RequestUrl;
import com.selletor.app.utils.CommonUtil;
import com.selletor.app.utils.JsonUtils;
import com.selletor.app.utils.ToastUtils;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.cache.model.CacheMode;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;

public class IDeclareApprovalModelImpl implements IDeclareApprovalModel {
    @Override
    public void getImage(Context mContext, final String path, final ICallBack<String> iDataCallback){
        // The path doubles as the cache key and the mode is FIRSTCACHE, so a second request for
        // the same file name can be answered from EasyHttp's cache instead of the network.
        EasyHttp.get(RequestUrl.getInstance().GET_IMG_URL)
                .params("fileName",path)
                .cacheKey(path)
                .cacheMode(CacheMode.FIRSTCACHE)
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {
                        iDataCallback.onError(e);
                    }

                    @Override
                    public void onSuccess(String s) {
                        iDataCallback.onSuccess(JsonUtils.jsonResolve(s));
                    }
                });
    }
    @Override
    public void getFile(Context mContext, final String path, final ICallBack<String> iDataCallback){
        EasyHttp.get(RequestUrl.getInstance().GET_IMG_URL)
                .params("fileName",path)
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {
                        iDataCallback.onError(e);
                    }
                    @Override
                    public void onSuccess(String s) {
                        iDataCallback.onSuccess(JsonUtils.jsonResolve(s));
                    }
                });
    }
    @Override
    public void getActivityBynode(Context mContext, String AefiCode, final ICallBack<String> iDataCallback){
        // When this check fails the toast is the only outcome: no request is sent and neither
        // onSuccess nor onError is called, so the caller must not wait on the callback.
        if (!CommonUtil.hasNetwork(mContext)){
            ToastUtils.show(mContext,mContext.getString(R.string.network_exception));
        }else {
            EasyHttp.get(RequestUrl.getInstance().GETACTIVITYBYNODE_AEFI_ACTIVITY)
                    .params("AefiCode",AefiCode)
                    .execute(new SimpleCallBack<String>() {
                        @Override
                        public void onError(ApiException e) {
                            iDataCallback.onError(e);
                        }

                        @Override
                        public void onSuccess(String s) {
                            iDataCallback.onSuccess(JsonUtils.jsonResolve(s));
                        }
                    });

        }
    }
    @Override
    public void getAefiActivity(Context mContext, String AefiCode, final ICallBack<String> iDataCallback){
        if (!CommonUtil.hasNetwork(mContext)){
            ToastUtils.show(mContext,mContext.getString(R.string.network_exception));
        }else {
            EasyHttp.get(RequestUrl.getInstance().Aefi_Activity)
                    .params("code",AefiCode)
                    .execute(new SimpleCallBack<String>() {
                        @Override
                        public void onError(ApiException e) {
                            iDataCallback.onError(e);
                        }

                        @Override
                        public void onSuccess(String s) {
                            iDataCallback.onSuccess(s);
                        }
                    });
        }
    }
}
