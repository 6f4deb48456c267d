/*
 * Requests find-page content through FindModel under a caller-chosen CacheMode. It forwards the
 * raw string to FindView.showMain, or the ApiException to FailedError, and stores no Context.
 */
package com.selletor.app.presenter;

import com.selletor.app.interfaces.ICallBack;
import com.selletor.app.model.FindModel;
import com.selletor.app.model.impl.FindModelImpl;
import com.selletor.app.view.FindView;
import com.zhouyou.http.cache.model.CacheMode;
import com.zhouyou.http.exception.ApiException;

public class FindPresenter extends BasePresenter {
    private FindView view;
    private FindModel model;

    public FindPresenter(FindView view) {
        this.view = view;
        this.model = new FindModelImpl();
    }

    /**
     * The cacheMode is passed through untouched, so the caller alone decides how caching applies
     * to this request.
     */
    public void GetNewFind(CacheMode cacheMode) {
        model.GetNewFind(cacheMode, new ICallBack<String>() {
            @Override
            public void onError(ApiException e) {
                view.FailedError(e);
            }

            @Override
            public void onSuccess(String main) {
                view.showMain(main);
            }
        });
    }
}
