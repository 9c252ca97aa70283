/*
 * Receives the answer of AppUtils.hasNotch: whether a display cutout exists.
 */
package spa.lyh.cn.lib_utils.listener;

public interface NotchListener {
    void onResult(boolean hasNotch);
}
