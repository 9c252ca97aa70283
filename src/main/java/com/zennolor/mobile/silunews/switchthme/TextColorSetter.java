/*
 * Sets a TextView's text colour from a theme attribute when the theme changes, using the base
 * ViewSetter's view and its getColor lookup.
 */
package com.zennolor.mobile.silunews.switchthme;

import android.content.res.Resources;
import android.widget.TextView;

public class TextColorSetter extends ViewSetter {

	public TextColorSetter(TextView view, int attrResId) {
		super(view, attrResId);
	}


	public TextColorSetter(int viewId, int attrResId) {
		super(viewId, attrResId);
	}

	@Override
	public void setValue(Resources.Theme theme, int resId) {
		// Does nothing when no view is bound; resId is ignored and the colour comes from the theme
		// alone.
		if (mView == null) {return;}
		((TextView) mView).setTextColor(getColor(theme));
	}

}
