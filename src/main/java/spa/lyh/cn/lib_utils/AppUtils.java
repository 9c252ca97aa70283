package spa.lyh.cn.lib_utils;

import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;

import spa.lyh.cn.lib_utils.listener.NotchListener;

public class AppUtils {
    /** Answers on the main thread once the window is laid out: whether the screen has a display cutout. */
    public static void hasNotch(Window window, NotchListener listener) {
        View decor = window.getDecorView();
        decor.post(() -> {
            boolean notch = false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WindowInsets insets = decor.getRootWindowInsets();
                notch = insets != null && insets.getDisplayCutout() != null;
            }
            listener.onResult(notch);
        });
    }

    /** Sets (on) or clears the given View.SYSTEM_UI_FLAG_* bits. */
    public static void setSystemUiVisibility(View decorView, int flags, boolean on) {
        int now = decorView.getSystemUiVisibility();
        decorView.setSystemUiVisibility(on ? now | flags : now & ~flags);
    }
}
