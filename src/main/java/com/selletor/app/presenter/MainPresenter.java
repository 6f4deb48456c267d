/*
 * Fetches home-page content through MainModel under a caller-supplied CacheMode. It forwards the
 * raw string to MainView.showMain, or the ApiException to FailedError, and holds no Context. It
 * has the same shape as FindPresenter, but works against the main model.
 */
package com.selletor.app.presenter;

import com.selletor.app.interfaces.ICallBack;
import com.selletor.app.model.MainModel;
import com.selletor.app.model.impl.MainModelImpl;
import com.selletor.app.view.MainView;
import com.zhouyou.http.cache.model.CacheMode;
import com.zhouyou.http.exception.ApiException;

public class MainPresenter extends BasePresenter{
    private MainView view;
    private MainModel model;
    public MainPresenter(MainView view){
        this.view = view;
        this.model =  new MainModelImpl();
    }
    /**
     * The cacheMode goes to the model unchanged, so each caller picks the cache behaviour for its
     * own load.
     */
    public void getNewMain(CacheMode cacheMode){
        model.getNewMain(cacheMode, new ICallBack<String>() {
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
