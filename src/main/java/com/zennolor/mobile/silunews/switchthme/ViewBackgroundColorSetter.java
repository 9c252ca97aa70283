/*
 * Sets a view's background colour from a theme attribute when the theme changes, using the base
 * ViewSetter's view and its getColor lookup.
 */
package com.zennolor.mobile.silunews.switchthme;

import android.content.res.Resources;
import android.view.View;

public class ViewBackgroundColorSetter extends ViewSetter {

	public ViewBackgroundColorSetter(View view, int attrResId) {
		super(view, attrResId);
	}

	
	public ViewBackgroundColorSetter(int viewId, int attrResId) {
		super(viewId, attrResId);
	}

	
	@Override
	public void setValue(Resources.Theme theme, int resId) {
		// Does nothing when no view is bound; resId is ignored and the colour comes from the theme
		// alone.
		if (mView != null) {
			mView.setBackgroundColor(getColor(theme));
		}
	}

}
