/*
 * Re-themes the children a ViewGroup, such as a list, currently holds, by running a set of child
 * setters on each child in turn. Each child setter is pointed at the view with its id inside that
 * child before its setValue runs.
 */
package com.zennolor.mobile.silunews.switchthme;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 主题切换时设置一个ViewGroup（如ListView）中每个子项里指定id的View
 */
public class ViewGroupSetter extends ViewSetter {

	private final List<ViewSetter> mItemViewSetters = new ArrayList<ViewSetter>();

	public ViewGroupSetter(ViewGroup viewGroup) {
		// An attribute of 0 means the group's own background is left as it is.
		super(viewGroup, 0);
	}

	public ViewGroupSetter childViewTextColor(int viewId, int attrId) {
		mItemViewSetters.add(new TextColorSetter(viewId, attrId));
		return this;
	}

	public ViewGroupSetter childViewBgColor(int viewId, int attrId) {
		mItemViewSetters.add(new ViewBackgroundColorSetter(viewId, attrId));
		return this;
	}

	public ViewGroupSetter childViewBgDrawable(int viewId, int attrId) {
		mItemViewSetters.add(new ViewBackgroundDrawableSetter(viewId, attrId));
		return this;
	}

	@Override
	public void setValue(Resources.Theme theme, int themeResId) {
		if (mView == null) {
			return;
		}
		if (mAttrResId != 0) {
			mView.setBackgroundColor(getColor(theme));
		}
		// Only the children attached right now are visited.
		ViewGroup group = (ViewGroup) mView;
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			for (ViewSetter setter : mItemViewSetters) {
				// The same setter objects serve every child, so after the loop their mView holds
				// the last child's view. findViewById may return null for a child that lacks the
				// id.
				setter.mView = child.findViewById(setter.mViewId);
				setter.setValue(theme, themeResId);
			}
		}
		// 回收的子项重新绑定
		if (mView instanceof AbsListView) {
			((AbsListView) mView).invalidateViews();
		}
	}
}
