/* Part of the small working replacement for RxEasyHttp (library not served): told how much of an
   uploaded file has been sent. */
package com.zhouyou.http.body;

public interface ProgressResponseCallBack {
    void onResponseProgress(long bytesWritten, long contentLength, boolean done);
}
