/*
 * Declares one request for the find feed and lets the caller choose the cache mode.
 */
package com.selletor.app.model;

import com.selletor.app.interfaces.ICallBack;
import com.zhouyou.http.cache.model.CacheMode;

public interface FindModel {
    void GetNewFind(CacheMode cacheMode, ICallBack<String> callBack);
}
