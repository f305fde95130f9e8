package com.telmelio.store.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.telmelio.store.fragment.NewOrderFragment;
import com.telmelio.store.fragment.RestaurantsOrderFragment;

/**
 * The order query pages: goods orders, then table bookings, under the titles given.
 */
public class OrderListPageAdapter extends FragmentPagerAdapter {

	private final String[] titles;

	public OrderListPageAdapter(FragmentManager fm, String[] titles) {
		super(fm);
		this.titles = titles;
	}

	@Override
	public Fragment getItem(int position) {
		return position == 0 ? NewOrderFragment.getInstant() : RestaurantsOrderFragment.getInstant();
	}

	@Override
	public int getCount() {
		return titles.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}
}
