/*
 * Keeps request headers in insertion order; put ignores a null key or value, and a repeated key
 * overwrites.
 */
package spa.lyh.cn.lib_https.request;

import java.util.LinkedHashMap;
import java.util.Map;

/** Request headers. */
public class HeaderParams {
    public final Map<String, String> headerParams = new LinkedHashMap<>();

    public void put(String key, String value) {
        if (key != null && value != null) {
            headerParams.put(key, value);
        }
    }
}
