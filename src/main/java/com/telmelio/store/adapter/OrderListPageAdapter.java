/*
 * Backs the order query's view pager with one page per title. Each page comes from
 * NewOrderFragment.getInstant() and is labelled with the title at the same index.
 */
package com.telmelio.store.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.telmelio.store.fragment.NewOrderFragment;

/**
 * The order query's page of goods orders, under the title given.
 */
public class OrderListPageAdapter extends FragmentPagerAdapter {

	private final String[] titles;

	public OrderListPageAdapter(FragmentManager fm, String[] titles) {
		super(fm);
		this.titles = titles;
	}

	@Override
	public Fragment getItem(int position) {
		// Position is ignored, so every page gets whatever getInstant() returns.
		return NewOrderFragment.getInstant();
	}

	@Override
	public int getCount() {
		// The page count follows the titles array, so an empty array shows no pages.
		return titles.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}
}
