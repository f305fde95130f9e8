package com.telmelio.store.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.telmelio.store.fragment.RestaurantsBasiceInfoFragment;

/**
 * Pages of the restaurant detail screen (RestaurantsDetailActivity). There is one page, the
 * restaurant's basic info; it reads RestaurantsDetailActivity.restauranDetail, so the adapter
 * is set only once the detail has loaded.
 */
public class RestaurDetailPageAdapter extends FragmentPagerAdapter {

	private final RestaurantsBasiceInfoFragment basicInfo = new RestaurantsBasiceInfoFragment();

	public RestaurDetailPageAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public int getCount() {
		return 1;
	}

	/**
	 * Position 0 is the RestaurantsBasiceInfoFragment (the activity casts it).
	 */
	@Override
	public Fragment getItem(int position) {
		return basicInfo;
	}
}
