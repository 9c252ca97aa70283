package spa.lyh.cn.lib_https.request;

import java.util.LinkedHashMap;
import java.util.Map;

/** Query (GET) or form (POST) parameters, in the order put; a null value is left out. */
public class RequestParams {
    public final Map<String, String> urlParams = new LinkedHashMap<>();

    public void put(String key, String value) {
        if (key != null && value != null) {
            urlParams.put(key, value);
        }
    }
}
