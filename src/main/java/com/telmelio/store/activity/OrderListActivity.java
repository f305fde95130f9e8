/*
 * Shows orders in a ViewPager with one tab, linked to a PagerSlidingTabStrip. The tab is titled in
 * Chinese or English depending on the device language. Leaving by Back or by the Up button opens
 * UserCenterActivity_.
 */
package com.telmelio.store.activity;

import android.support.v7.app.ActionBar;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.MenuItem;

import com.telmelio.store.BaseActivity;
import com.telmelio.store.R;
import com.telmelio.store.adapter.OrderListPageAdapter;
import com.telmelio.store.entity.RestaurantsListSub;
import com.telmelio.store.view.PagerSlidingTabStrip;
import com.telmelio.lfh.dimenutils.AppManager;

import java.util.ArrayList;
import java.util.Locale;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 订单查询
 */
@EActivity
public class OrderListActivity extends BaseActivity {

	private OrderListPageAdapter adapter;
	
	@ViewById(R.id.order_tabs)
	PagerSlidingTabStrip order_tabs;
	
	private ArrayList<RestaurantsListSub> restaurantsListData;
	
	@ViewById(R.id.order_detail_Pager)
	ViewPager vpDetail;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_order_list);
		AppManager.getAppManager().addActivity(this);
		mSwipeBackLayout.setEnableGesture(true);
		intiActionBar(); // 初始化ACTIONBAR
		initViewPager();
	}

	private void intiActionBar() {
		ActionBar mActionBar = getSupportActionBar();
		mActionBar.setDisplayHomeAsUpEnabled(true);
		mActionBar.setLogo(android.R.color.transparent);
		mActionBar.setTitle(R.string.Order_query);
		mActionBar.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.title_bg1));
		mActionBar.show();
	}

	private void initViewPager() {
		// Converts 4dp to pixels for the gap between pages; at a density of 2.0 that is 8 pixels.
		int pageMargin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
						.getDisplayMetrics());
		// isZh decides which single-title array the page adapter gets.
		if (!isZh()) {
			final String[] TITLES = new String[] { "Food/Goods Order" };
			adapter = new OrderListPageAdapter(getSupportFragmentManager(),
					TITLES);
		} else {
			final String[] TITLES = new String[] { "食品/商品订单" };
			adapter = new OrderListPageAdapter(getSupportFragmentManager(),
					TITLES);
		}
		vpDetail.setAdapter(adapter);
		// 设置Page间间距
		vpDetail.setPageMargin(pageMargin);
		// 设置缓存的页面数量
		vpDetail.setOffscreenPageLimit(0);
		// 各种绑定
		order_tabs.setViewPager(vpDetail);
		// 设置Tab下划线颜色
		order_tabs.setIndicatorColor(0xff666666);
		// The listener goes on the tab strip, and all its methods are empty, so page changes do
		// nothing more here.
		order_tabs.setOnPageChangeListener(pageChangeListener);
	}

	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		// 页面滚动事件
		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		}

		// 页面选中事件
		@Override
		public void onPageSelected(int position) {

		}

		// 页面滚动状态改变
		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};

	private boolean isZh() {
		Locale locale = getResources().getConfiguration().locale;
		String language = locale.getLanguage();
		// Matches on the language code, so "zh" from any Chinese locale counts.
		if (language.endsWith("zh"))
			return true;
		else
			return false;
	}

	// 回退
	@Override
	public void onBackPressed() {
		// The activity finishes first, then UserCenterActivity_ is started.
		super.onBackPressed();
		UserCenterActivity_.intent(OrderListActivity.this).start();
	};

	// ActionBar点击
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case android.R.id.home:// 向后退
			// Up finishes this activity through AppManager and opens UserCenterActivity_, the same
			// as Back.
			AppManager.getAppManager().finishActivity(OrderListActivity.this);
			UserCenterActivity_.intent(OrderListActivity.this).start();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

}
