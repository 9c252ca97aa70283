/*
 * Shows or hides two shade images from the scroll position of a horizontal row. setParam keeps
 * only the content view and the two shades; its other arguments are not stored. Every layout pass
 * and scroll change rechecks the shades, and nothing happens until setParam has been called.
 */
package com.zennolor.mobile.silunews.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

/**
 * 频道栏：横向滚动，左右两侧的阴影提示还有被滚出屏幕的频道
 */
public class ColumnHorizontalScrollView extends HorizontalScrollView {

	private View ll_content;
	private ImageView leftImage;
	private ImageView rightImage;

	public ColumnHorizontalScrollView(Context context) {
		super(context);
	}

	public ColumnHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setParam(Activity activity, int screenWidth, View content, ImageView leftShade,
			ImageView rightShade, View moreColumns, View column) {
		ll_content = content;
		leftImage = leftShade;
		rightImage = rightShade;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		updateShade();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		updateShade();
	}

	/** 根据滚动位置显示或隐藏左右阴影 */
	private void updateShade() {
		if (ll_content == null || leftImage == null || rightImage == null) {
			return;
		}
		int contentWidth = ll_content.getWidth();
		if (contentWidth <= getWidth()) {
			leftImage.setVisibility(View.GONE);
			rightImage.setVisibility(View.GONE);
			return;
		}
		leftImage.setVisibility(getScrollX() > 0 ? View.VISIBLE : View.GONE);
		// Right shade shows while content reaches past the right edge: with content 1000 px, view
		// 400 px and scroll 600, 600 + 400 is not below 1000, so it hides.
		rightImage.setVisibility(getScrollX() + getWidth() < contentWidth ? View.VISIBLE : View.GONE);
	}
}
