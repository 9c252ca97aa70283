/*
 * Callback reporting which SpaPlayer was started and its int position.
 */
package com.zennolor.mobile.silunews.listener;

import spa.lyh.cn.ft_videoplayer.SpaPlayer;

public interface OnStartPositionClickListener {
    void startButtonClicked(SpaPlayer player, int position);
}
