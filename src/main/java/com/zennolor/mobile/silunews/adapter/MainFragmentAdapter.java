/*
 * Pages a fixed list of BaseFragment instances through a FragmentPagerAdapter, using each
 * fragment's getFragmentTitle as its page title.
 */
package com.zennolor.mobile.silunews.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.zennolor.mobile.silunews.fragments.BaseFragment;

import java.util.List;

public class MainFragmentAdapter extends FragmentPagerAdapter {
	private Context context;

	private List<BaseFragment> fragmentList;

	public MainFragmentAdapter(FragmentManager fm, Context context, List<BaseFragment> fragmentList) {
		super(fm);
		this.context = context;
		this.fragmentList = fragmentList;
	}

	@Override
	public Fragment getItem(int position) {
		// Returns the stored instance rather than creating one, so the list order decides the page
		// order.
		return fragmentList.get(position);
	}

	@Override
	public int getCount() {
		// A null list gives zero pages instead of throwing.
		if (null != fragmentList) {
			return fragmentList.size();
		}
		return 0;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return fragmentList.get(position).getFragmentTitle();
	}

}
