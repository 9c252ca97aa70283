/*
 * Base for one themed property of one view. The view is given directly or found later by id, and
 * the value comes from the theme attribute mAttrResId.
 */
package com.zennolor.mobile.silunews.switchthme;

import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;

/**
 * 主题切换时设置一个View的某个属性（值取自主题属性 mAttrResId）
 */
public abstract class ViewSetter {

	protected View mView;
	protected int mViewId;
	protected int mAttrResId;

	public ViewSetter(View view, int attrResId) {
		mView = view;
		mAttrResId = attrResId;
	}

	public ViewSetter(int viewId, int attrResId) {
		mViewId = viewId;
		mAttrResId = attrResId;
	}

	public int getViewId() {
		// Uses the held view's id when there is one, otherwise the stored id.
		return mView != null ? mView.getId() : mViewId;
	}

	public abstract void setValue(Resources.Theme theme, int themeResId);

	/** 主题中 mAttrResId 对应的颜色值 */
	protected int getColor(Resources.Theme theme) {
		TypedValue typedValue = new TypedValue();
		// Passing true follows references, so an attribute that points to a colour resource yields
		// the colour value itself.
		theme.resolveAttribute(mAttrResId, typedValue, true);
		return typedValue.data;
	}
}
