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
    /** Navigation bar state: a gesture bar at the bottom, which content may run under. */
    public static final int NAV_GESTURE = 2;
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
                setHeight(navBar, navState == NAV_NONE ? 0 : height);
            }
        });
    }

    public static void autoFitBothBar(Activity activity, int statusBarId, int navBarId) {
        autoFitStatusBar(activity, statusBarId);
        autoFitNavBar(activity, navBarId);
    }

    /** Reports the navigation bar height and state, once the window has its insets. */
    public static void NavbarHeightCallback(Activity activity, final OnNavHeightListener listener) {
        final View decor = activity.getWindow().getDecorView();
        WindowInsetsCompat now = ViewCompat.getRootWindowInsets(decor);
        if (now != null) {
            report(now, listener);
        } else {
            decor.post(() -> report(ViewCompat.getRootWindowInsets(decor), listener));
        }
    }

    private static void report(WindowInsetsCompat insets, OnNavHeightListener listener) {
        int bottom = insets == null ? 0 : insets.getSystemWindowInsetBottom();
        if (bottom == 0) {
            listener.getHeight(0, NAV_NONE);
        } else {
            listener.getHeight(bottom, insets.getTappableElementInsets().bottom == 0 ? NAV_GESTURE : NAV_BOTTOM);
        }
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
