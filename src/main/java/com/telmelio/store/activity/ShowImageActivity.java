/*
 * Shows a vertical column of drawable images chosen by the "flag" extra (1 to 5, default 1) and
 * titles the action bar to match. Each image is decoded, scaled to the hbx_1080_px width with its
 * aspect ratio kept, and added in order to show_image_layout. The decoded bitmaps sit in an array
 * parallel to the layout's children so onDestroy can detach and recycle them.
 */
package com.telmelio.store.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telmelio.store.BaseActivity;
import com.telmelio.store.R;
import com.telmelio.lfh.dimenutils.AppManager;

import swipeback.SwipeBackLayout;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * @Description: 展示图片列表界面
 */
@EActivity
public class ShowImageActivity extends BaseActivity {

	@ViewById
	LinearLayout show_image_layout;

	private int type;

	/** 界面右滑滑动布局 */
	protected SwipeBackLayout mSwipeBackLayout;

	/** 展示的图片 */
	private Bitmap[] bitmaps;
	
	/**
	 * Set by initView, which therefore has to run before setTitle in onCreate.
	 */
	private String title;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_image);
		type = getIntent().getIntExtra("flag", 1);
		initView();
		mActionBar.setTitle(title);
	}

	private void initView() {
		int[] res = null;
		switch (type) {
		case 1:
			res = new int[] { R.drawable.about_me, };
			title=getResources().getString(R.string.About_us);
			break;
		case 2:
			res = new int[] { R.drawable.system_helper1,
					R.drawable.system_helper2,
			};
			title=getResources().getString(R.string.system_help);
			break;
		case 3:
			res = new int[] { R.drawable.exemption
			};
			title=getResources().getString(R.string.disclaimer);
			break;
		case 4:

			res = new int[] { R.drawable.person_private,
			};
			title=getResources().getString(R.string.Privacy_protection);
			break;
			
		case 5:
			
			res = new int[] { R.drawable.register_pro1,
					 R.drawable.register_pro2,
					 R.drawable.register_pro3,
					 R.drawable.register_pro4,
					 R.drawable.register_pro5,
			 
			};
			title=getResources().getString(R.string.register_agreement_show);
			break;
		}

		// Height keeps the aspect ratio: a 540 x 960 image at a width of 1080 gets 960 * 1080 /
		// 540 = 1920. Multiplying before dividing keeps integer precision.
		int sWidth = getResources().getDimensionPixelSize(R.dimen.hbx_1080_px);
		bitmaps = new Bitmap[res.length];
		for (int i = 0; res != null && i < res.length; i++) {

			Bitmap b = BitmapFactory.decodeResource(getResources(), res[i]);
			ImageView iv = new ImageView(this);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(sWidth, b.getHeight() * sWidth
					/ b.getWidth());
			iv.setImageBitmap(b);

			// Stored at the same index as the child view, which onDestroy relies on when
			// recycling.
			bitmaps[i] = b;
			show_image_layout.addView(iv, lp);
		}

	}

	@Override
	public void onDestroy() {
		// Index i addresses both the child and bitmaps, so this relies on the layout holding only
		// the ImageViews added by initView, in array order.
		for (int i = 0; i < show_image_layout.getChildCount(); i++) {
			View subView = show_image_layout.getChildAt(i);
			if (subView instanceof ImageView) {
				((ImageView) subView)
						.setImageBitmap(null);
				if (!bitmaps[i].isRecycled()) {
					bitmaps[i].recycle();
				}
			}
		}
		show_image_layout.removeAllViews();
		bitmaps = null;
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The home button closes the screen through AppManager; returning true consumes every menu
		// item, not just home.
		if (id == android.R.id.home) {
			AppManager.getAppManager().finishActivity();
		}
		return true;
	}
}
