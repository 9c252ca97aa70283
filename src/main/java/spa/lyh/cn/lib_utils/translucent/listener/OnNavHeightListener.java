package spa.lyh.cn.lib_utils.translucent.listener;

public interface OnNavHeightListener {
    /** navState: BarUtils.NAV_BOTTOM (buttons), NAV_GESTURE (gesture bar) or NAV_NONE. */
    void getHeight(int height, int navState);
}
