/*
 * Reports the result of a file upload: an ApiException, or a value together with an int.
 */
package com.selletor.app.interfaces;

import com.zhouyou.http.exception.ApiException;

public interface FileUpLoadCallBack<T> {

    void onError(ApiException e);

    void onSuccess(T s, int i);
}
