/*
 * Receives a SpaPlayer's poster taps instead of jzvd's default handling.
 */
package spa.lyh.cn.ft_videoplayer.listener;

import spa.lyh.cn.ft_videoplayer.SpaPlayer;

public interface OnPosterClickListener {
    void onPosterClicked(SpaPlayer player);
}
