/*
 * A pager adapter with one banner page per Adv, built once by initData in the constructor and then
 * reused by position. Each page loads its ad image with banner_t shown while loading, for an empty
 * url and on failure. Its pages are identical to those of AdvViewPagerAdapter, but there is no
 * single-banner type.
 */
package com.telmelio.store.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.telmelio.store.R;
import com.telmelio.store.entity.Adv;
import com.telmelio.store.utils.Helper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class AdvViewPagerAdapter2 extends PagerAdapter implements
		View.OnClickListener {
	private List<Adv> advs;
	private Context ctx;
	private List<View> imageViews;
	
	private Helper $;
	private AQuery aq;

	public AdvViewPagerAdapter2(Context ctx, List<Adv> advs) {
		this.ctx = ctx;
		this.advs = advs;
		aq = new AQuery(ctx);
		$ = Helper.getInstance();
		// Built before initData, because initData hands these options to every displayImage call.
		options = new DisplayImageOptions.Builder()
		.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
		.showImageOnLoading(R.drawable.banner_t)
		.showImageForEmptyUri(R.drawable.banner_t)
		.showImageOnFail(R.drawable.banner_t).cacheInMemory(true)
		.cacheOnDisc(true).build();
		 initData();

	}
	
	DisplayImageOptions options;

	public void initData() {
		imageViews = new ArrayList<View>();
		ImageView imageView;
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ctx.getResources()
				.getDimensionPixelSize(R.dimen.hbx_1080_px), ctx.getResources()
				.getDimensionPixelSize(R.dimen.hbx_470_px));

		// advs must be non-null here. The null check in getCount does not protect construction.
		for (int i = 0; i < advs.size(); i++) {
			imageView = new ImageView(ctx);
			imageView.setLayoutParams(lp);
			imageView.setTag(i);
			imageView.setOnClickListener(this);
			ImageLoader.getInstance().displayImage(advs.get(i).getAds_img(),imageView,options);
			imageViews.add(imageView);
		}
	}

	@Override
	public int getCount() {
		// The count comes from advs while the pages come from imageViews. The list must therefore
		// keep the size it had at construction, or instantiateItem gets positions with no built
		// view.
		return (advs != null) ? advs.size() : 0;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(imageViews.get(position));// 删除页卡
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) { // 这个方法用来实例化页卡
		// Adds the same prebuilt view each time and returns it as its own key for
		// isViewFromObject.
		container.addView(imageViews.get(position));

		return imageViews.get(position);
	}

	@Override
	public void onClick(View v) {
	}
	

}
