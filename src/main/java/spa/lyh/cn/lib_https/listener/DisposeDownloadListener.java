package spa.lyh.cn.lib_https.listener;

/** A download: onSuccess gets the saved file's path, onProgress the percent done. */
public interface DisposeDownloadListener extends DisposeDataListener {
    void onProgress(int progress);
}
