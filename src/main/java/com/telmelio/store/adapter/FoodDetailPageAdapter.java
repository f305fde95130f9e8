package com.telmelio.store.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.telmelio.store.fragment.FoodBasiceInfoFragment;
import com.telmelio.store.fragment.FoodIdentifierFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the goods detail screen (DetailsActivity): the basic info page, then the
 * supervision (QR code) page. Both read DetailsActivity.goodsDetail, so the adapter is set only
 * once the detail has loaded.
 */
public class FoodDetailPageAdapter extends FragmentPagerAdapter {

	/**
	 * Tab titles, in page order.
	 */
	private final String[] titles;
	private List<Fragment> data;

	public FoodDetailPageAdapter(FragmentManager fm, String[] titles) {
		super(fm);
		this.titles = titles;
		data = new ArrayList<Fragment>();
		data.add(new FoodBasiceInfoFragment());
		data.add(new FoodIdentifierFragment());
	}

	@Override
	public int getCount() {
		return data.size();
	}

	/**
	 * Position 0 is always the FoodBasiceInfoFragment (DetailsActivity casts it).
	 */
	@Override
	public Fragment getItem(int position) {
		return data.get(position);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return position < titles.length ? titles[position] : "";
	}
}
