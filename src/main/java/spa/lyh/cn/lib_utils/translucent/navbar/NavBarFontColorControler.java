/*
 * Sets or clears the light-navigation-bar flag, which makes the buttons dark, leaving the decor
 * view's other system UI flags unchanged.
 */
package spa.lyh.cn.lib_utils.translucent.navbar;

import android.os.Build;
import android.view.View;
import android.view.Window;

/** Dark (true) or light (false) navigation-bar buttons (API 26+). */
public class NavBarFontColorControler {

    public static void setNavBarMode(Window window, boolean dark) {
        // Below API 26 this flag does not exist, so nothing happens there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            View decor = window.getDecorView();
            int flags = decor.getSystemUiVisibility();
            decor.setSystemUiVisibility(dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
                    : flags & ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        }
    }
}
