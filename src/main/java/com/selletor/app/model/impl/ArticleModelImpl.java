/*
 * Fetches one page of articles for a dictionary item by posting DictItemId and pageIndex with
 * EasyHttp, then relays the raw response string or ApiException to the caller's ICallBack. The
 * first-load and load-more methods build the same request to the same endpoint, so callers tell
 * them apart only by which callback they pass and by the pageIndex value.
 */
package com.selletor.app.model.impl;

import android.content.Context;

import com.selletor.app.interfaces.ICallBack;
import com.selletor.app.model.ArticleModel;
import com.selletor.app.net.RequestUrl;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.model.HttpParams;

public class ArticleModelImpl implements ArticleModel {

    @Override
    public void getNewFindByDictItemId(Context mContext, String DictItemId, String pageIndex, final ICallBack<String> callBack) {

        // Both values go as form parameters, and pageIndex is a string, so the caller formats the
        // page number, e.g. "2" for the second page.
        HttpParams params = new HttpParams();
        params.put("DictItemId", DictItemId);
        params.put("pageIndex", pageIndex);
        EasyHttp.post(RequestUrl.getInstance().GetNewFindByDictItemId)
                .params(params)
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {
                        // The ApiException is not mapped or retried here; the caller's callback
                        // receives it unchanged.
                        callBack.onError(e);
                    }

                    @Override
                    public void onSuccess(String s) {
                        callBack.onSuccess(s);
                    }
                });
    }

    @Override
    public void getLoadMoreNewFindByDictItemId(Context mContext, String DictItemId, String pageIndex, final ICallBack<String> callBack) {

        HttpParams params = new HttpParams();
        params.put("DictItemId", DictItemId);
        params.put("pageIndex", pageIndex);
        EasyHttp.post(RequestUrl.getInstance().GetNewFindByDictItemId)
                .params(params)
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {
                        callBack.onError(e);
                    }

                    @Override
                    public void onSuccess(String s) {
                        callBack.onSuccess(s);
                    }
                });
    }
}
