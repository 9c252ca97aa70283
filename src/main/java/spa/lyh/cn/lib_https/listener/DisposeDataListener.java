package spa.lyh.cn.lib_https.listener;

import okhttp3.Headers;

/** Result of one request, delivered on the main thread. */
public interface DisposeDataListener {
    void onSuccess(Headers headers, Object responseObj);

    /** reasonObj is an OkHttpException. */
    void onFailure(Object reasonObj);
}
