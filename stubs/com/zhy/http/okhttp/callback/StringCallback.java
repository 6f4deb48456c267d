/* Part of the small working replacement for okhttputils (library not served): the reply body as a
   String; both methods run on the Android main thread. */
package com.zhy.http.okhttp.callback;

import com.squareup.okhttp.Request;

public abstract class StringCallback {

    public abstract void onError(Request request, Exception e);

    public abstract void onResponse(String response);
}
