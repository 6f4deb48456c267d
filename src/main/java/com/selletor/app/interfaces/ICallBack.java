/*
 * Generic callback that the HTTP helper calls with either an ApiException or the parsed result.
 */
package com.selletor.app.interfaces;

import com.zhouyou.http.exception.ApiException;

public interface ICallBack<T> {

    void onError(ApiException e);

    void onSuccess(T t);

}
