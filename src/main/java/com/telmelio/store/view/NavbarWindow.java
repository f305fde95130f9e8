/*
 * A full-width popup of navigation actions: home, search, share and a close area. A single click
 * listener handles all four: it starts or calls into an activity and then dismisses the popup. The
 * Context given to the constructor is expected to be the hosting activity, because it is used to
 * start activities and is cast to a concrete activity type for sharing. Search also writes the
 * shared static Constant.from before opening the search screen.
 */
package com.telmelio.store.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.telmelio.lfh.dimenutils.AppManager;
import com.telmelio.store.MainActivity;
import com.telmelio.store.R;
import com.telmelio.store.activity.DetailsActivity;
import com.telmelio.store.activity.GoodListActivity;
import com.telmelio.store.activity.RestaurantsDetailActivity;
import com.telmelio.store.activity.SearchActivity;
import com.telmelio.store.utils.Constant;

public class NavbarWindow extends PopupWindow implements View.OnClickListener {

	public RadioButton navbar_share;
	public View windowView;
	private Context ctx;

	public NavbarWindow(Context ctx) {
		this.ctx = ctx;
		initVindow();
	}

	/**
	 * Outside-touchable plus focusable lets a touch outside the popup, or the back key, dismiss
	 * it; PopupWindow relies on a background drawable for outside touches on older Android
	 * versions, hence the empty ColorDrawable.
	 */
	private void initVindow() {
		windowView = View.inflate(ctx, R.layout.window_nav, null);
		setContentView(windowView);
		setOutsideTouchable(true);
		setFocusable(true);
		ColorDrawable dw = new ColorDrawable();
		setBackgroundDrawable(dw);
		// FILL_PARENT has the same value as MATCH_PARENT: the popup spans the window's width and
		// is as tall as its content.
		setWidth(WindowManager.LayoutParams.FILL_PARENT);
		setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

		windowView.findViewById(R.id.navbar_home).setOnClickListener(this);
		windowView.findViewById(R.id.navbar_search).setOnClickListener(this);
		windowView.findViewById(R.id.navbar_share).setOnClickListener(this);
		windowView.findViewById(R.id.lin4).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.navbar_home:
			ctx.startActivity(new Intent(ctx,MainActivity.class));
			// After starting MainActivity, asks AppManager to finish the GoodListActivity and
			// DetailsActivity screens as well.
			AppManager.getAppManager().finishActivity(GoodListActivity.class);
			AppManager.getAppManager().finishActivity(DetailsActivity.class);
			dismiss();

			break;

		case R.id.navbar_search:
			// A DetailsActivity or its subclass keeps the current search type. The type extra is a
			// String ("3"), not an int.
			if (ctx instanceof DetailsActivity) {//详情页进入,沿用当前搜索类型
				Intent intent = new Intent(ctx, SearchActivity.class);
				intent.putExtra("type", Constant.search_type);
				ctx.startActivity(intent);
			}else {//其他页面进入,type=3
				// Constant.from is written only on this branch; coming from a details screen
				// leaves its previous value unchanged.
				Constant.from = "res";
				Intent intent = new Intent(ctx, SearchActivity.class);
				intent.putExtra("type", "3");
				ctx.startActivity(intent);
			}

			dismiss();
			break;

		case R.id.navbar_share:
			// Share is delegated to the host: a DetailsActivity, or a subclass, uses its own
			// showShara(). Any other host is cast to RestaurantsDetailActivity, which throws
			// ClassCastException if the host is neither type.
			if (ctx instanceof DetailsActivity) {
				((DetailsActivity)ctx).showShara();
			}else {
				((RestaurantsDetailActivity)ctx).showShara();
			}
			
			dismiss();
			break;

		// This area only closes the popup.
		case R.id.lin4:
			dismiss();
			break;
		}
	}

	private RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.navbar_home:
				
				ctx.startActivity(new Intent(ctx, MainActivity.class));
				dismiss();
				break;
			case R.id.navbar_search:
				ctx.startActivity(new Intent(ctx, MainActivity.class));
				dismiss();
				break;

			case R.id.navbar_share:
				windowView.findViewById(R.id.navbar_share).setSelected(false);
				dismiss();
				break;
			}
		}
	};

}
