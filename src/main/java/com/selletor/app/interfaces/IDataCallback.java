/*
 * Callback for a data request: a response, a failure with an error number and message, or progress
 * given as total and current counts.
 */
package com.selletor.app.interfaces;

public interface IDataCallback<T> {
    void onSuccess(T response);

    void onFailure(Throwable throwable, int errorNo, String strMsg);

    void onLoading(long total, long current);

}
