/*
 * Sets or clears the light-status-bar flag, which darkens the status-bar icons, keeping every
 * other system UI flag of the decor view unchanged.
 */
package spa.lyh.cn.lib_utils.translucent.statusbar;

import android.view.View;
import android.view.Window;

/** Dark (true) or light (false) status-bar icons. */
public class StatusBarFontColorControler {

    public static void setStatusBarMode(Window window, boolean dark) {
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
