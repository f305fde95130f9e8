/*
 * A pager adapter whose banner pages are all built once, by initData inside the constructor. The
 * other methods only add, remove and return those same views by position. With type "1" there is a
 * single fixed banner3 page. Otherwise there is one page per Adv, each loading its image with
 * banner_t shown while loading, for an empty url and on failure.
 */
package com.telmelio.store.adapter;

import android.annotation.SuppressLint;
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

public class AdvViewPagerAdapter extends PagerAdapter implements
		View.OnClickListener {
	private List<Adv> advs;
	private Context ctx;
	private List<View> imageViews;
	
	private Helper $;
	private AQuery aq;
	private String type;

	public AdvViewPagerAdapter(Context ctx, List<Adv> advs,String type) {
		this.ctx = ctx;
		this.advs = advs;
		this.type = type;
		aq = new AQuery(ctx);
		$ = Helper.getInstance();
		// options must be built before initData runs, because initData passes it to displayImage;
		// the field is declared further down.
		options = new DisplayImageOptions.Builder()
			.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
			.showImageOnLoading(R.drawable.banner_t)
			.showImageForEmptyUri(R.drawable.banner_t)
			.showImageOnFail(R.drawable.banner_t).cacheInMemory(true)
			.cacheOnDisc(true).build();
		 initData();

	}
	
	DisplayImageOptions options;

	@SuppressLint("NewApi")
	public void initData() {
		imageViews = new ArrayList<View>();
		ImageView imageView;
		// Every page gets the same fixed size, taken from the hbx_1080_px and hbx_470_px dimension
		// resources.
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ctx.getResources()
				.getDimensionPixelSize(R.dimen.hbx_1080_px), ctx.getResources()
				.getDimensionPixelSize(R.dimen.hbx_470_px));

		// Type "1" builds one fixed banner3 page and ignores the adv urls.
		if("1".equals(type)){
			imageView = new ImageView(ctx);
			imageView.setLayoutParams(lp);
			// Each page's tag is its index.
			imageView.setTag(0);
			imageView.setOnClickListener(this);
			imageView.setBackground(ctx.getResources().getDrawable(R.drawable.banner3));
			imageViews.add(imageView);
		}else{
			// advs must be non-null here.
			for (int i = 0; i < advs.size(); i++) {
				imageView = new ImageView(ctx);
				imageView.setLayoutParams(lp);
				imageView.setTag(i);
				imageView.setOnClickListener(this);
				ImageLoader.getInstance().displayImage(advs.get(i).getAds_img(),imageView,options);
				imageViews.add(imageView);
			}
		}
		
		
		
	}

	@Override
	public int getCount() {
		// Counts the built views rather than advs, so type "1" always gives one page whatever advs
		// holds.
		return imageViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Only detaches the prebuilt view. It is never recreated, so instantiateItem can attach it
		// again later.
		container.removeView(imageViews.get(position));// 删除页卡
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) { // 这个方法用来实例化页卡
		container.addView(imageViews.get(position));

		// The view itself is the page key, and isViewFromObject matches it by identity.
		return imageViews.get(position);
	}

	@Override
	public void onClick(View v) {
	}
	

}
