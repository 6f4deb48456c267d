/*
 * Declares one request for the main page content, with a cache mode the caller chooses.
 */
package com.selletor.app.model;

import com.selletor.app.interfaces.ICallBack;
import com.zhouyou.http.cache.model.CacheMode;

public interface MainModel {
    void getNewMain(CacheMode cacheMode, ICallBack<String> callBack);
}
