/*
 * Declares the paged requests for article lists filtered by a dictionary item id, each delivering
 * the raw response string through ICallBack.
 */
package com.selletor.app.model;

import android.content.Context;

import com.selletor.app.interfaces.ICallBack;

//接口
public interface ArticleModel {
    void getNewFindByDictItemId(Context mContext, String DictItemId, String pageIndex, ICallBack<String> callBack);

    void getLoadMoreNewFindByDictItemId(Context mContext, String DictItemId, String pageIndex, ICallBack<String> callBack);
}
