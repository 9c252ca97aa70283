/*
 * Sets the status bar's colour directly on the activity's window. It can set a solid colour, or
 * make the bar transparent and let the layout extend underneath it.
 */
package com.zennolor.mobile.silunews.util;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏工具（minSdk 23：直接设置窗口的状态栏颜色）
 */
public class StatusBarUtil {

	/** 设置状态栏颜色 */
	public static void setColor(Activity activity, int color) {
		Window window = activity.getWindow();
		// Clears the translucent flag so it cannot override the colour. The system-bar-backgrounds
		// flag must be set for setStatusBarColor to take effect.
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.setStatusBarColor(color);
	}

	/** 透明状态栏，内容延伸到状态栏下 */
	public static void setTranslucent(Activity activity) {
		Window window = activity.getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		// LAYOUT_FULLSCREEN lets content draw under the status bar. LAYOUT_STABLE keeps the layout
		// insets from changing when the bars show or hide.
		window.getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
		window.setStatusBarColor(Color.TRANSPARENT);
	}

	/** 隐藏状态栏颜色（全屏播放时） */
	public static void hideFakeStatusBarView(Activity activity) {
		// Changes only the colour; the window flags and system UI flags are left as they are.
		activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
	}
}
