/*
 * Shows a swipeable gallery of zoomable images whose paths come from the "images" string list in
 * the launching intent's extras. onCreate reads that list, and initView then wires the views, the
 * pager adapter and a "current/total" caption that the page-change listener keeps up to date. Each
 * page inflates its own layout and asks the shared ImageLoader to fetch its image. BitmapCallback
 * switches that page's progress bar and image view as loading starts, completes or fails, while a
 * progress listener fills the bar. The back button finishes the activity through AppManager with a
 * slide-out animation.
 */
package com.telmelio.store.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telmelio.lfh.dimenutils.AppManager;
import com.telmelio.store.BaseActivity;
import com.telmelio.store.R;
import com.telmelio.store.utils.Constant;
import com.telmelio.store.utils.Urls;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class PhotoViewActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView photo_view_back;
	private ViewPager mViewPager;
	private List<String> images;
	private TextView tvIndication;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_view_layout);
		Bundle b = getIntent().getExtras();
		// images must be set before initView, because both the caption and the adapter read its
		// size.
		images = b.getStringArrayList("images");
		initView();
	}

	public void initView() {
		findViews();
		setListeners();
		mViewPager.setAdapter(new MyPagerAdapter());
		// Seeds the caption for position 0; the listener below only updates it on later page
		// selections.
		tvIndication.setText("1/" + images.size());
	}

	public void findViews() {
		mViewPager = (ViewPager) findViewById(R.id.photo_view_pager);
		tvIndication = (TextView) findViewById(R.id.photo_view_pager_indication);
		photo_view_back = (ImageView) findViewById(R.id.photo_view_back);
	}

	public void setListeners() {
		mViewPager.setOnPageChangeListener(pageChangeListener);
		photo_view_back.setOnClickListener(this);
	}

	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		public void onPageSelected(int position) {
			// position is zero-based, so selecting the third of five pages shows "3/5".
			tvIndication.setText(position + 1 + "/" + images.size());
		}
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}
		@Override
		public void onPageScrollStateChanged(int state) {
		}

	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.photo_view_back:
			AppManager.getAppManager().finishActivity(
					PhotoViewActivity.this);
			// Called right after finishing so the exit uses these slide animations instead of the
			// default ones.
			overridePendingTransition(R.animator.in_from_left,
					R.animator.out_to_right);
			break;
		default:
			break;
		}
	}

	class MyPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			// With no list the pager simply has zero pages.
			return images == null ? 0 : images.size();
		}
		@Override
		public View instantiateItem(ViewGroup container, int position) {
			View view = View.inflate(container.getContext(),
					R.layout.photo_view, null);
			PhotoView iv = (PhotoView) view.findViewById(R.id.photoView);
			final ProgressBar progress = (ProgressBar) view
					.findViewById(R.id.progress);
			// The request URL is Urls.IMGHENDER followed by the path as rewritten by
			// Constant.imgChange with "400". The callback gets the whole page view so it can reach
			// this page's own image and bar.
			ImageLoader.getInstance().displayImage(Urls.IMGHENDER+Constant.imgChange(images.get(position), "400"), iv,
					null, new BitmapCallback(view),
					new ImageLoadingProgressListener() {
						@Override
						public void onProgressUpdate(String imageUri, View view,
								int current, int total) {
							// Integer percentage: for example, 512 of 2048 gives 100*512/2048 =
							// 25.
							progress.setProgress((int) (100 * current / total));

						}
					});
			// The page must be added to the container, and this same view returned, because
			// isViewFromObject matches by identity.
			container.addView(view);
			return view;
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the view that instantiateItem returned for this position.
			container.removeView((View) object);
		}
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	/**
	 * Looks up the views inside one page, so each page's callback changes only its own bar and
	 * image.
	 */
	private class BitmapCallback extends SimpleImageLoadingListener {
		PhotoView iv;
		ProgressBar progress;
		public BitmapCallback(View view) {
			iv=(PhotoView) view.findViewById(R.id.photoView);
			progress=(ProgressBar) view.findViewById(R.id.progress);
		}

		public void onLoadingStarted(String imageUri, View view) {
			// The image stays hidden while the bar shows, until loading completes.
			progress.setVisibility(View.VISIBLE);
			iv.setVisibility(View.GONE);
		}

		public void onLoadingComplete(String imageUri,
				View view, Bitmap loadedImage) {
			progress.setVisibility(View.GONE);
			iv.setVisibility(View.VISIBLE);
			iv.setImageBitmap(loadedImage);
		}
		public void onLoadingFailed(String imageUri, View view,
				FailReason failReason) {
			// On failure the bar stays visible and resets to zero; the image view is left as it
			// was.
			progress.setVisibility(View.VISIBLE);
			progress.setProgress(0);
		}
	}
}
