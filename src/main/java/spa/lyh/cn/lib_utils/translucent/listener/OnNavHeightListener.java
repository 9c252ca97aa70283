package spa.lyh.cn.lib_utils.translucent.listener;

public interface OnNavHeightListener {
    /** navState: BarUtils.NAV_BOTTOM for a bar at the bottom, BarUtils.NAV_NONE otherwise. */
    void getHeight(int height, int navState);
}
