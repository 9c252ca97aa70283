/*
 * Told when a SpaPlayer's bottom controls become visible or hidden.
 */
package spa.lyh.cn.ft_videoplayer.listener;

public interface UIStateListener {
    void uiShow();

    void uiHide();
}
