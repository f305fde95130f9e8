/*
 * Backs a pager with exactly three fixed pages. The fragment list is built once in the
 * constructor, and getCount, getItem and getPageTitle all index by the same position, so TITLES
 * must stay in the same order as the fragments.
 */
package com.telmelio.store.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.telmelio.store.fragment.ShopDetailDescFragment;
import com.telmelio.store.fragment.ShopDetailProcess;
import com.telmelio.store.fragment.ShopSoucreFragment;

import java.util.ArrayList;
import java.util.List;

public class ShopDetailPageAdapter extends FragmentPagerAdapter {

	private final String[] TITLES = { "食府详情", "源头控制", "过程管理" };
	private List<Fragment> data;

	public ShopDetailPageAdapter(FragmentManager fm) {
		super(fm);
		initFragment();
	}

	/**
	 * Called once from the constructor; the order of the adds here sets the page order, and TITLES
	 * matches it index by index.
	 */
	private void initFragment() {
		data = new ArrayList<Fragment>();
		data.add(ShopDetailDescFragment.getInstant());
		data.add(ShopSoucreFragment.getInstance());
		data.add(ShopDetailProcess.getInstance());
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Fragment getItem(int position) {
		return data.get(position);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return TITLES[position];
	}
}
