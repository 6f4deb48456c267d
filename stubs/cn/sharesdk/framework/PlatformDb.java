/* Stand-in for ShareSDK (outside service, not served): the values a platform keeps after an
   authorization (tokens...). Nothing is ever authorized here, so it stays empty. */
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

public class PlatformDb {

    private final Map<String, String> values = new HashMap<String, String>();

    /** The stored value, or null when the key was never stored. */
    public String get(String key) {
        synchronized (values) {
            return values.get(key);
        }
    }

    void clear() {
        synchronized (values) {
            values.clear();
        }
    }
}
