/* Part of the small working replacement for RxEasyHttp (library not served): the settings shared by
   GET and POST requests, and execute(), which sends the request over OkHttp 3 on a worker thread
   and answers the callback on the Android main thread. */
package com.zhouyou.http.request;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.cache.ResponseCache;
import com.zhouyou.http.cache.model.CacheMode;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.model.HttpParams;

import java.io.IOException;
import java.lang.reflect.Type;
import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

@SuppressWarnings("unchecked")
public abstract class BaseRequest<R extends BaseRequest<R>> {
    protected final String url;
    protected final LinkedHashMap<String, String> params = new LinkedHashMap<>();
    protected final LinkedHashMap<String, File> files = new LinkedHashMap<>();
    private final LinkedHashMap<String, String> headers = new LinkedHashMap<>();
    private CacheMode cacheMode;
    private String cacheKey;
    private boolean timeStamp;
    private long readTimeOut;
    private long writeTimeOut;
    private long connectTimeout;

    protected BaseRequest(String url) {
        this.url = url;
    }

    public R params(String key, String value) {
        if (key != null) {
            params.put(key, value);
        }
        return (R) this;
    }

    public R params(HttpParams httpParams) {
        if (httpParams != null) {
            params.putAll(httpParams.getUrlParams());
            files.putAll(httpParams.getFileParams());
        }
        return (R) this;
    }

    public R headers(String key, String value) {
        if (key != null) {
            headers.put(key, value);
        }
        return (R) this;
    }

    /** This request's cache mode in place of the global one. */
    public R cacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
        return (R) this;
    }

    /** The key the reply is cached under; without one the URL and params are the key. */
    public R cacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
        return (R) this;
    }

    /** true adds a "timeStamp" param with the current time in milliseconds. */
    public R timeStamp(boolean timeStamp) {
        this.timeStamp = timeStamp;
        return (R) this;
    }

    /** Milliseconds. */
    public R readTimeOut(long readTimeOut) {
        this.readTimeOut = readTimeOut;
        return (R) this;
    }

    /** Milliseconds. */
    public R writeTimeOut(long writeTimeOut) {
        this.writeTimeOut = writeTimeOut;
        return (R) this;
    }

    /** Milliseconds. */
    public R connectTimeout(long connectTimeout) {
        this.connectTimeout = connectTimeout;
        return (R) this;
    }

    /** Builds the OkHttp request for the resolved URL; params not yet placed anywhere are given. */
    protected abstract Request.Builder buildRequest(HttpUrl url, Map<String, String> params);

    /**
     * Nothing is returned here, so a request once sent cannot be cancelled, unlike RxEasyHttp,
     * whose execute returns a Disposable for the call.
     */
    public <T> void execute(final SimpleCallBack<T> callBack) {
        final EasyHttp http = EasyHttp.getInstance();
        if (timeStamp) {
            params.put("timeStamp", String.valueOf(System.currentTimeMillis()));
        }
        http.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                runRequest(http, callBack);
            }
        });
    }

    private <T> void runRequest(EasyHttp http, SimpleCallBack<T> callBack) {
        Request request;
        try {
            request = newRequest(http);
        } catch (RuntimeException e) {
            deliverError(callBack, new ApiException(e, ApiException.INVALID_REQUEST));
            return;
        }
        CacheMode mode = cacheMode != null ? cacheMode : http.getCacheMode();
        ResponseCache cache = mode == CacheMode.NO_CACHE ? null : http.getCache();
        String key = cacheKey != null ? cacheKey : url + "?" + params;
        String cached = cache != null ? cache.get(key) : null;

        if (cached != null && (mode == CacheMode.FIRSTCACHE || mode == CacheMode.CACHEANDREMOTEDISTINCT)) {
            deliverSuccess(callBack, cached);
            if (mode == CacheMode.FIRSTCACHE) {
                return;
            }
        }
        String body;
        try {
            body = call(http, request);
        } catch (ApiException e) {
            if (mode == CacheMode.FIRSTREMOTE && cached != null) {
                deliverSuccess(callBack, cached);
            } else if (!(mode == CacheMode.CACHEANDREMOTEDISTINCT && cached != null)) {
                deliverError(callBack, e);
            }
            return;
        }
        if (cache != null) {
            cache.put(key, body);
        }
        if (mode == CacheMode.CACHEANDREMOTEDISTINCT && body.equals(cached)) {
            return;
        }
        deliverSuccess(callBack, body);
    }

    private Request newRequest(EasyHttp http) {
        HttpUrl parsed = HttpUrl.parse(url);
        if (parsed == null && http.getBaseUrl() != null) {
            HttpUrl base = HttpUrl.parse(http.getBaseUrl());
            parsed = base != null ? base.resolve(url) : null;
        }
        if (parsed == null) {
            throw new IllegalArgumentException("无效的地址: " + url);
        }
        Request.Builder builder = buildRequest(parsed, params);
        for (Map.Entry<String, String> h : headers.entrySet()) {
            builder.header(h.getKey(), h.getValue() == null ? "" : h.getValue());
        }
        return builder.build();
    }

    private String call(EasyHttp http, Request request) throws ApiException {
        OkHttpClient client = http.getOkHttpClient();
        if (readTimeOut > 0 || writeTimeOut > 0 || connectTimeout > 0) {
            OkHttpClient.Builder b = client.newBuilder();
            if (readTimeOut > 0) {
                b.readTimeout(readTimeOut, TimeUnit.MILLISECONDS);
            }
            if (writeTimeOut > 0) {
                b.writeTimeout(writeTimeOut, TimeUnit.MILLISECONDS);
            }
            if (connectTimeout > 0) {
                b.connectTimeout(connectTimeout, TimeUnit.MILLISECONDS);
            }
            client = b.build();
        }
        String tag = http.getDebugTag();
        for (int attempt = 0; ; attempt++) {
            if (http.isDebug()) {
                Log.d(tag, "--> " + request.method() + " " + request.url());
            }
            Response response = null;
            try {
                response = client.newCall(request).execute();
                ResponseBody rb = response.body();
                String body = rb != null ? rb.string() : "";
                if (http.isDebug()) {
                    Log.d(tag, "<-- " + response.code() + " " + request.url() + " " + body);
                }
                if (!response.isSuccessful()) {
                    throw new ApiException("请求失败(" + response.code() + ")", response.code());
                }
                return body;
            } catch (IOException e) {
                if (http.isDebug()) {
                    Log.d(tag, "<-- failed " + request.url() + ": " + e);
                }
                if (attempt >= http.getRetryCount()) {
                    throw new ApiException(e, ApiException.NETWORK_ERROR);
                }
                try {
                    Thread.sleep(http.getRetryDelay() + (long) attempt * http.getRetryIncreaseDelay());
                } catch (InterruptedException ie) {
                    Thread.currentThread().interrupt();
                    throw new ApiException(e, ApiException.NETWORK_ERROR);
                }
            } finally {
                if (response != null) {
                    response.close();
                }
            }
        }
    }

    private static <T> void deliverSuccess(final SimpleCallBack<T> callBack, String body) {
        final T value;
        try {
            Type type = callBack.getType();
            value = type == String.class ? (T) body : (T) JSON.parseObject(body, type);
        } catch (RuntimeException e) {
            deliverError(callBack, new ApiException(e, ApiException.PARSE_ERROR));
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callBack.onSuccess(value);
            }
        });
    }

    private static void deliverError(final SimpleCallBack<?> callBack, final ApiException e) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callBack.onError(e);
            }
        });
    }
}
