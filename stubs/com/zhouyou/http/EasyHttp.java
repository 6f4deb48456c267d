/* Small working replacement for RxEasyHttp (library not served): the global settings and request
   builders the app calls; real HTTP over OkHttp 3, callbacks on the Android main thread. */
package com.zhouyou.http;

import android.app.Application;
import android.content.Context;

import com.zhouyou.http.cache.ResponseCache;
import com.zhouyou.http.cache.converter.IDiskConverter;
import com.zhouyou.http.cache.converter.SerializableDiskConverter;
import com.zhouyou.http.cache.model.CacheMode;
import com.zhouyou.http.request.GetRequest;
import com.zhouyou.http.request.PostRequest;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import okhttp3.OkHttpClient;

/**
 * The library builds its client from these settings. Here one default OkHttpClient is made up
 * front, and none of the setters change it. Changing a cache setting only drops the disk cache,
 * which getCache then rebuilds on its next call.
 */
public final class EasyHttp {
    private static volatile EasyHttp instance;
    private static Context context;

    private final OkHttpClient client = new OkHttpClient();
    private final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "EasyHttp");
            t.setDaemon(true);
            return t;
        }
    });

    private String baseUrl;
    private String debugTag;
    private boolean debug;
    private int retryCount;
    private int retryDelay;
    private int retryIncreaseDelay;
    private CacheMode cacheMode = CacheMode.NO_CACHE;
    private long cacheTime = -1;
    private IDiskConverter diskConverter = new SerializableDiskConverter();
    private long cacheMaxSize = 50L * 1024 * 1024;
    private int cacheVersion = 1;
    private ResponseCache cache;

    private EasyHttp() {
    }

    public static void init(Application app) {
        context = app.getApplicationContext() != null ? app.getApplicationContext() : app;
        synchronized (EasyHttp.class) {
            if (instance != null) {
                instance.cache = null;
            }
        }
    }

    public static EasyHttp getInstance() {
        if (instance == null) {
            synchronized (EasyHttp.class) {
                if (instance == null) {
                    instance = new EasyHttp();
                }
            }
        }
        return instance;
    }

    /**
     * Before init() this returns null, whereas the library's getContext throws an error asking for
     * init() to be called in the Application first.
     */
    public static Context getContext() {
        return context;
    }

    public static GetRequest get(String url) {
        return new GetRequest(url);
    }

    public static PostRequest post(String url) {
        return new PostRequest(url);
    }

    public EasyHttp debug(String tag, boolean isDebug) {
        this.debugTag = tag;
        this.debug = isDebug;
        return this;
    }

    /** Relative request URLs are resolved against this one. */
    public EasyHttp setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }

    /** Times a request is repeated after a network failure (not after an HTTP error reply). */
    public EasyHttp setRetryCount(int retryCount) {
        this.retryCount = Math.max(0, retryCount);
        return this;
    }

    /** Milliseconds before the first repeat. */
    public EasyHttp setRetryDelay(int retryDelay) {
        this.retryDelay = Math.max(0, retryDelay);
        return this;
    }

    /** Milliseconds added to the delay for each further repeat. */
    public EasyHttp setRetryIncreaseDelay(int retryIncreaseDelay) {
        this.retryIncreaseDelay = Math.max(0, retryIncreaseDelay);
        return this;
    }

    public EasyHttp setCacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode == null ? CacheMode.NO_CACHE : cacheMode;
        return this;
    }

    /** Seconds a cached reply stays valid; -1 keeps it for ever. */
    public synchronized EasyHttp setCacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
        this.cache = null;
        return this;
    }

    public synchronized EasyHttp setCacheDiskConverter(IDiskConverter converter) {
        if (converter != null) {
            this.diskConverter = converter;
            this.cache = null;
        }
        return this;
    }

    public synchronized EasyHttp setCacheMaxSize(long maxSize) {
        this.cacheMaxSize = maxSize;
        this.cache = null;
        return this;
    }

    /** A new version makes earlier cached replies unreadable. */
    public synchronized EasyHttp setCacheVersion(int version) {
        this.cacheVersion = version;
        this.cache = null;
        return this;
    }

    public OkHttpClient getOkHttpClient() {
        return client;
    }

    public ExecutorService getExecutor() {
        return executor;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public boolean isDebug() {
        return debug;
    }

    public String getDebugTag() {
        return debugTag == null ? "EasyHttp" : debugTag;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public int getRetryDelay() {
        return retryDelay;
    }

    public int getRetryIncreaseDelay() {
        return retryIncreaseDelay;
    }

    public CacheMode getCacheMode() {
        return cacheMode;
    }

    /** The disk cache under the app's cache folder, or null before init(). */
    public synchronized ResponseCache getCache() {
        if (cache == null && context != null) {
            File dir = new File(context.getCacheDir(), "easyhttp-cache");
            cache = new ResponseCache(dir, diskConverter, cacheVersion, cacheTime, cacheMaxSize);
        }
        return cache;
    }
}
