/*
 * Generic callback that receives either an Exception or a result of type T.
 */
package com.selletor.app.interfaces;

public interface IOkhttpCallBack<T> {

    void onError(Exception e);

    void onSuccess(T t);
}
