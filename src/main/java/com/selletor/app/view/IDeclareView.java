/*
 * Generic callback pair: a typed result on success, an ApiException on failure.
 */
package com.selletor.app.view;

import com.zhouyou.http.exception.ApiException;

public interface IDeclareView<T> {
    void onSuccess(T data);

    void showFailedError(ApiException e);
}
