/* Part of the small working replacement for RxEasyHttp (library not served): the cache modes the
   app picks. */
package com.zhouyou.http.cache.model;

public enum CacheMode {
    /** Network only; nothing is cached. */
    NO_CACHE,
    /** Network first, the reply is cached; on a network failure a cached reply answers. */
    FIRSTREMOTE,
    /** A cached reply answers when there is one; otherwise the network, and its reply is cached. */
    FIRSTCACHE,
    /** A cached reply answers at once, then the network; its reply is cached and delivered too
        when it differs from the cached one. */
    CACHEANDREMOTEDISTINCT
}
