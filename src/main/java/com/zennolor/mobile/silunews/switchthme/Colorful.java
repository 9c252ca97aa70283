/*
 * Switches a host's theme at run time and re-applies themed values to a registered list of views.
 * A Builder collects the host, either an Activity or a Fragment with its root view, and the
 * ViewSetters. setTheme then sets the activity's theme, looks each setter's view up by id under
 * the root, and lets it read its value from the new theme. Setters run in the order they were
 * added.
 */
package com.zennolor.mobile.silunews.switchthme;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 日间/夜间主题切换：setTheme 设置宿主的主题，并按新主题重设登记过的View
 */
public final class Colorful {

	private final Activity mActivity;
	private final Fragment mFragment;
	private final View mRoot;
	private final List<ViewSetter> mSetters;

	private Colorful(Builder builder) {
		mActivity = builder.mActivity;
		mFragment = builder.mFragment;
		mRoot = builder.mRoot;
		mSetters = builder.mSetters;
	}

	public void setTheme(int styleRes) {
		// A Fragment that is not attached has no activity, and then the call does nothing at all.
		Activity activity = mActivity != null ? mActivity : mFragment.getActivity();
		if (activity == null) {
			return;
		}
		activity.setTheme(styleRes);
		// Fragment hosts search their own root view; Activity hosts search the whole window's
		// decor view.
		View root = mRoot != null ? mRoot : activity.getWindow().getDecorView();
		for (ViewSetter setter : mSetters) {
			// Setters built around a View keep that view. Setters built from an id look the view
			// up again on every call, so a view that was replaced is found afresh.
			if (setter.mViewId != 0) {
				setter.mView = root.findViewById(setter.mViewId);
			}
			setter.setValue(activity.getTheme(), styleRes);
		}
	}

	public static class Builder {
		private Activity mActivity;
		private Fragment mFragment;
		private View mRoot;
		/**
		 * This same list is handed to the Colorful, so builder calls made after create() still add
		 * setters to it.
		 */
		private final List<ViewSetter> mSetters = new ArrayList<ViewSetter>();

		public Builder(Activity activity) {
			mActivity = activity;
		}

		public Builder(Fragment fragment, View root) {
			mFragment = fragment;
			mRoot = root;
		}

		public Builder backgroundColor(int viewId, int attrId) {
			mSetters.add(new ViewBackgroundColorSetter(viewId, attrId));
			return this;
		}

		public Builder backgroundDrawable(int viewId, int attrId) {
			mSetters.add(new ViewBackgroundDrawableSetter(viewId, attrId));
			return this;
		}

		public Builder textColor(int viewId, int attrId) {
			mSetters.add(new TextColorSetter(viewId, attrId));
			return this;
		}

		public Builder setter(ViewSetter setter) {
			mSetters.add(setter);
			return this;
		}

		public Colorful create() {
			return new Colorful(this);
		}
	}
}
