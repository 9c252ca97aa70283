/*
 * A plain LinearLayout with the two standard constructors and no added behavior, usable by name in
 * layout XML.
 */
package com.zennolor.mobile.silunews.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 评论列表容器
 */
public class CustomLinearLayout extends LinearLayout {

	public CustomLinearLayout(Context context) {
		super(context);
	}

	public CustomLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
