/*
 * Supplies a fixed list of BaseFragment pages to a FragmentPagerAdapter, and each page position
 * maps straight to a list index.
 */
package com.mellaren.yihubang.main.adapter;

import java.util.List;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.mellaren.yihubang.main.BaseFragment;

/**
 * ViewPager中各Fragment的适配器
 */
public class FragmentAdapter extends FragmentPagerAdapter {

	private List<BaseFragment> mFragments;

	public FragmentAdapter(FragmentManager fm, List<BaseFragment> fragments) {
		super(fm);
		mFragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return mFragments.get(position);
	}

	@Override
	public int getCount() {
		// A null list counts as zero pages instead of throwing. getItem has no such check.
		return mFragments == null ? 0 : mFragments.size();
	}
}
