/* Part of the small working replacement for RxEasyHttp (library not served): the request's
   key/value params, kept in the order they were put; a key put again keeps its newest value; and
   the files to upload, each under its key. */
package com.zhouyou.http.model;

import com.zhouyou.http.body.ProgressResponseCallBack;

import java.io.File;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class HttpParams {
    private final LinkedHashMap<String, String> urlParams = new LinkedHashMap<>();
    private final LinkedHashMap<String, File> fileParams = new LinkedHashMap<>();

    public void put(String key, String value) {
        if (key != null) {
            urlParams.put(key, value);
        }
    }

    /** Adds a file to upload; the progress callback may be null. */
    public void put(String key, File file, ProgressResponseCallBack responseCallBack) {
        if (key != null && file != null) {
            fileParams.put(key, file);
        }
    }

    /** The files put so far (read-only view). */
    public Map<String, File> getFileParams() {
        return Collections.unmodifiableMap(fileParams);
    }

    /** The params put so far (read-only view). */
    public Map<String, String> getUrlParams() {
        return Collections.unmodifiableMap(urlParams);
    }
}
