/* Small working replacement for afinal's AjaxParams (library not served): the key/value params of a
   form request, kept in the order they were put; HttpClientUtil reads them back with getUrlParams(). */
package net.tsz.afinal.http;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class AjaxParams {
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
