/*
 * Fetches article list pages for a dictionary item through ArticleModel and passes each outcome to
 * ArticleView, keeping first loads and load-more requests on separate view callbacks. Both public
 * methods make the same model call with the stored Context and pass the same arguments. Only the
 * view methods they reach differ, so the view can tell a first page apart from an appended one.
 */
package com.selletor.app.presenter;

import android.content.Context;

import com.selletor.app.interfaces.ICallBack;
import com.selletor.app.model.ArticleModel;
import com.selletor.app.model.impl.ArticleModelImpl;
import com.selletor.app.view.ArticleView;
import com.zhouyou.http.exception.ApiException;

public class ArticlePresenter extends BasePresenter {
    private ArticleView view;
    private ArticleModel model;
    private Context mContext;
    public ArticlePresenter(Context context,ArticleView view){
        this.mContext = context;
        this.view = view;
        this.model = new ArticleModelImpl();
    }
    public void getNewFindByDictItemId(String DictItemId,String pageIndex){
    model.getNewFindByDictItemId(mContext, DictItemId, pageIndex, new ICallBack<String>() {
        @Override
        public void onError(ApiException e) {
            view.failedError(e);
        }
        @Override
        public void onSuccess(String s) {
            view.showNews(s);
        }
    });
    }
    /**
     * This is the same model request as getNewFindByDictItemId, but both failure and data go to
     * the load-more handlers rather than the first-load ones.
     */
    public void getLoadMoreNewFindByDictItemId(String DictItemId,String pageIndex){
        model.getNewFindByDictItemId(mContext, DictItemId, pageIndex, new ICallBack<String>() {
            @Override
            public void onError(ApiException e) {
                view.failedLoadMoreError(e);
            }
            @Override
            public void onSuccess(String s) {
                view.showLoadMoreNews(s);
            }
        });


    }
}
