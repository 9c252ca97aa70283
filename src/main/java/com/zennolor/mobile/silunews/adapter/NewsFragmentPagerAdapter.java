/*
 * Pages over a caller-owned fragment list. getItemPosition answers POSITION_NONE for every page,
 * so each notifyDataSetChanged call makes the ViewPager drop and recreate all pages.
 */
package com.zennolor.mobile.silunews.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

/**
 * 首页频道页面的适配器。
 * notifyDataSetChanged 时重建所有页面（日夜间切换）；频道重排后换上的新页面不会被旧页面顶替。
 */
public class NewsFragmentPagerAdapter extends FragmentPagerAdapter {

	private final ArrayList<Fragment> fragments;
	private final FragmentManager fm;

	public NewsFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
		super(fm);
		this.fm = fm;
		this.fragments = fragments;
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getItemPosition(Object object) {
		return PagerAdapter.POSITION_NONE;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Fragments still in the list are only detached by the base class and can be shown again.
		// A fragment no longer in the list is removed at once, so the manager can't reattach that
		// stale fragment for the new page at the same position.
		if (fragments.contains(object)) {
			super.destroyItem(container, position, object);
		} else {
			// 已不在列表中的旧页面直接移除
			fm.beginTransaction().remove((Fragment) object).commitNowAllowingStateLoss();
		}
	}
}
