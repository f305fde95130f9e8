/*
 * Pages a ViewPager through three fixed drawables, one ImageView per page. Each page view is added
 * in instantiateItem and removed in destroyItem, and the view itself is the key object, which
 * isViewFromObject compares by identity.
 */
package com.telmelio.store.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telmelio.store.R;

/**
 * The pages of the welcome guide: fixed pictures, one page each.
 */
public class AdvViewPagerAdapter1 extends PagerAdapter {
	private static final int[] PAGES = { R.drawable.guide1, R.drawable.guide2, R.drawable.guide3 };
	private final Context ctx;

	public AdvViewPagerAdapter1(Context ctx) {
		this.ctx = ctx;
	}

	@Override
	public int getCount() {
		return PAGES.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView page = new ImageView(ctx);
		// FIT_XY stretches each picture to fill the page, ignoring its aspect ratio.
		page.setScaleType(ImageView.ScaleType.FIT_XY);
		page.setImageResource(PAGES[position]);
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
