/*
 * Sets a view's background drawable when the theme changes, by looking up the resource id that the
 * theme's style maps to the setter's attribute.
 */
package com.zennolor.mobile.silunews.switchthme;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.View;

public final class ViewBackgroundDrawableSetter extends ViewSetter {
	public ViewBackgroundDrawableSetter(View view, int attrResId) {
		super(view, attrResId);
	}

	
	public ViewBackgroundDrawableSetter(int viewId, int attrResId) {
		super(viewId, attrResId);
	}

	@Override
	public void setValue(Resources.Theme theme, int resId) {
		if (mView == null) {return;}
		// Reads the single attribute mAttrResId from style resId, so its value sits at index 0; an
		// unset attribute yields 0.
		TypedArray typedArray = theme.obtainStyledAttributes(resId, new int[] {mAttrResId});
		int backgroundId = typedArray.getResourceId(0, 0);
		Drawable drawable = mView.getResources().getDrawable(backgroundId);
		// The TypedArray is released once the resource id has been read, since it is not needed
		// afterwards.
		typedArray.recycle();
		mView.setBackgroundDrawable(drawable);
	}
}
