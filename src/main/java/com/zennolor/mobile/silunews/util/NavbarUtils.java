/*
 * Sizes a placeholder view to the navigation bar height reported by BarUtils, so content sits
 * above the on-screen buttons and the gap collapses when there are none. One overload takes a view
 * id and the other takes the view. Both register a callback that sets the view's layout height on
 * each report.
 */
package com.zennolor.mobile.silunews.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import spa.lyh.cn.lib_utils.translucent.BarUtils;
import spa.lyh.cn.lib_utils.translucent.listener.OnNavHeightListener;

/**
 * 说明:导航栏适配
 */

public class NavbarUtils {
    /**
     * for 有手势虚拟按键界面和无虚拟按键界面容器位置，使有按键界面自适应上移
     *
     * @param navigationbar 导航栏占位View的id
     */
    public static void fitGestureBarHeight2Zero(final Activity activity, final int navigationbar) {
        // Ids of zero or below skip the adjustment.
        if (navigationbar > 0) {
            // The view is looked up once, before the callback is registered, so the id must
            // already be in the inflated layout.
            final View navigationbarView = activity.findViewById(navigationbar);
            BarUtils.NavbarHeightCallback(activity, new OnNavHeightListener() {
                @Override
                public void getHeight(int navHeight, int orientation) {
                    // The height is kept only for orientation values 0 and 1. Any other value sets
                    // it to 0, so the placeholder takes no space.
                    if (orientation != 0 && orientation != 1)
                        navHeight = 0;

                    ViewGroup.LayoutParams attributes = navigationbarView.getLayoutParams();
                    attributes.height = navHeight;
                    // Reassigning the params makes the new height take effect on the next layout
                    // pass.
                    navigationbarView.setLayoutParams(attributes);
                }
            });

        }
    }


    /**
     * for 有手势虚拟按键界面和无虚拟按键界面容器位置，使有按键界面自适应上移
     *
     * @param navigationbar 导航栏占位View
     */
    public static void fitGestureBarHeight2Zero(final Activity activity, final View navigationbar) {
        // A null view means nothing is registered.
        if (navigationbar != null) {
            BarUtils.NavbarHeightCallback(activity, new OnNavHeightListener() {
                @Override
                public void getHeight(int navHeight, int orientation) {
                    if (orientation != 0 && orientation != 1)
                        navHeight = 0;

                    ViewGroup.LayoutParams attributes = navigationbar.getLayoutParams();
                    attributes.height = navHeight;
                    navigationbar.setLayoutParams(attributes);
                }
            });
        }
    }

}
