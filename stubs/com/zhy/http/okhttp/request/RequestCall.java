/* Part of the small working replacement for okhttputils (library not served): sends the GET over
   OkHttp 3 and answers the callback on the Android main thread. A failure or a non-2xx reply goes
   to onError with an OkHttp 2 Request describing what was asked, as the callback's type needs; a
   non-2xx reply's exception has the reply's body as its message, which the school check screen parses. */
package com.zhy.http.okhttp.request;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {
    private final String url;
    private final Map<String, String> params;
    private final Map<String, String> headers;

    public RequestCall(String url, Map<String, String> params, Map<String, String> headers) {
        this.url = url;
        this.params = params;
        this.headers = headers;
    }

    public void execute(final StringCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        final Request request;
        try {
            HttpUrl parsed = HttpUrl.parse(url);
            if (parsed == null) {
                throw new IllegalArgumentException("invalid url: " + url);
            }
            HttpUrl.Builder u = parsed.newBuilder();
            for (Map.Entry<String, String> p : params.entrySet()) {
                u.addQueryParameter(p.getKey(), p.getValue() == null ? "" : p.getValue());
            }
            Request.Builder b = new Request.Builder().url(u.build()).get();
            for (Map.Entry<String, String> h : headers.entrySet()) {
                b.header(h.getKey(), h.getValue() == null ? "" : h.getValue());
            }
            request = b.build();
        } catch (final RuntimeException e) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(oldRequest(url), e);
                }
            });
            return;
        }
        OkHttpUtils.getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(oldRequest(request.url().toString()), e);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                final String body;
                final int code = response.code();
                try {
                    body = response.body() != null ? response.body().string() : "";
                } catch (final IOException e) {
                    onFailure(call, e);
                    return;
                } finally {
                    response.close();
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (code >= 200 && code < 300) {
                            callback.onResponse(body);
                        } else {
                            callback.onError(oldRequest(request.url().toString()), new RuntimeException(body));
                        }
                    }
                });
            }
        });
    }

    private com.squareup.okhttp.Request oldRequest(String u) {
        com.squareup.okhttp.Request.Builder b = new com.squareup.okhttp.Request.Builder();
        try {
            b.url(u);
        } catch (RuntimeException e) {
            b.url("http://invalid/");
        }
        for (Map.Entry<String, String> h : headers.entrySet()) {
            if (h.getValue() != null) {
                b.header(h.getKey(), h.getValue());
            }
        }
        return b.build();
    }
}
