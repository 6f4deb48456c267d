/* Part of the small working replacement for RxEasyHttp (library not served): the request's
   key/value params, kept in the order they were put; a key put again keeps its newest value. */
package com.zhouyou.http.model;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class HttpParams {
    private final LinkedHashMap<String, String> urlParams = new LinkedHashMap<>();

    public void put(String key, String value) {
        if (key != null) {
            urlParams.put(key, value);
        }
    }

    /** The params put so far (read-only view). */
    public Map<String, String> getUrlParams() {
        return Collections.unmodifiableMap(urlParams);
    }
}
