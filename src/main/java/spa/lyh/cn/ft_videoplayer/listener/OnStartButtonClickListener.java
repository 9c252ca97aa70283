/*
 * Receives start taps from a SpaPlayer that has no video yet.
 */
package spa.lyh.cn.ft_videoplayer.listener;

import spa.lyh.cn.ft_videoplayer.SpaPlayer;

public interface OnStartButtonClickListener {
    void startButtonClicked(SpaPlayer player);
}
