package spa.lyh.cn.lib_utils.translucent;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import spa.lyh.cn.lib_utils.translucent.listener.OnNavHeightListener;

/**
 * Sizes the status_bar / nav_bar placeholder views of an edge-to-edge screen to the system bars,
 * and hides or shows the bars.
 */
public class BarUtils {
    /** Navigation bar state: a bar at the bottom. */
    public static final int NAV_BOTTOM = 0;
    /** Navigation bar state: no bar at the bottom (none, or at a side). */
    public static final int NAV_NONE = 3;

    public static void autoFitStatusBar(Activity activity, int statusBarId) {
        setHeight(activity.findViewById(statusBarId), getStatusBarHeight(activity));
    }

    public static void autoFitNavBar(Activity activity, int navBarId) {
        final View navBar = activity.findViewById(navBarId);
        NavbarHeightCallback(activity, new OnNavHeightListener() {
            @Override
            public void getHeight(int height, int navState) {
                setHeight(navBar, navState == NAV_BOTTOM ? height : 0);
            }
        });
    }

    public static void autoFitBothBar(Activity activity, int statusBarId, int navBarId) {
        autoFitStatusBar(activity, statusBarId);
        autoFitNavBar(activity, navBarId);
    }

    /** Reports the navigation bar height and state now, and again whenever the insets change. */
    public static void NavbarHeightCallback(Activity activity, final OnNavHeightListener listener) {
        View decor = activity.getWindow().getDecorView();
        WindowInsetsCompat now = ViewCompat.getRootWindowInsets(decor);
        report(now, listener);
        ViewCompat.setOnApplyWindowInsetsListener(decor, (v, insets) -> {
            report(insets, listener);
            return ViewCompat.onApplyWindowInsets(v, insets);
        });
    }

    private static void report(WindowInsetsCompat insets, OnNavHeightListener listener) {
        int bottom = insets == null ? 0 : insets.getSystemWindowInsetBottom();
        listener.getHeight(bottom, bottom > 0 ? NAV_BOTTOM : NAV_NONE);
    }

    public static int getStatusBarHeight(Activity activity) {
        Resources res = activity.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public static void hideStatusBar(Window window) {
        setFlags(window, View.SYSTEM_UI_FLAG_FULLSCREEN, true);
    }

    public static void showStatusBar(Window window) {
        setFlags(window, View.SYSTEM_UI_FLAG_FULLSCREEN, false);
    }

    public static void hideNavigationBar(Window window) {
        setFlags(window, View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY, true);
    }

    private static void setFlags(Window window, int flags, boolean on) {
        View decor = window.getDecorView();
        int old = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(on ? old | flags : old & ~flags);
    }

    private static void setHeight(View view, int height) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = height;
        view.setLayoutParams(params);
    }
}
