/*
 * setViewPager registers the single PageListener on the pager and rebuilds one TextView per page
 * inside tabsContainer. As the pager moves, PageListener writes the current page and the scroll
 * fraction into fields, scrolls the strip so the active tab stays in view, and invalidates; onDraw
 * reads the same fields to place the indicator. selectedPosition changes only on a rebuild or on
 * onPageSelected, and it decides the tab text colours through updateTabStyles. Every page event is
 * handled here first and then forwarded to the delegate listener.
 */
package com.telmelio.store.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of text tabs bound to a ViewPager: one tab per page, titled by the adapter's
 * getPageTitle. Tapping a tab selects its page; a line under the tabs follows the pager as it
 * scrolls. Page events are passed on to the listener given by setOnPageChangeListener.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	/**
	 * The only child of the scroll view; tab i is child i, which onDraw and scrollToChild rely on.
	 */
	private final LinearLayout tabsContainer;
	private final Paint rectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Kept as one instance so that removeOnPageChangeListener in setViewPager can find it again.
	 */
	private final PageListener pageListener = new PageListener();

	private ViewPager pager;
	private ViewPager.OnPageChangeListener delegatePageListener;

	/**
	 * tabCount is cached at rebuild time; updateTabStyles and onDraw loop only up to this count.
	 */
	private int tabCount;
	private int currentPosition;
	/**
	 * Fraction, from 0 to 1, by which the pager has scrolled from currentPosition towards the next
	 * page.
	 */
	private float currentPositionOffset;
	private int selectedPosition;

	private int indicatorColor = 0xFF666666;
	private static final int UNDERLINE_COLOR = 0x1A000000;
	private int dividerColor = 0x1A000000;
	private int textColor = 0xFF666666;
	private int selectedTabTextColor = 0xFF666666;
	private int tabBackgroundResId = 0;

	private final int indicatorHeight;
	private final int underlineHeight;
	private final int dividerPadding;
	private final int tabPadding;

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Stretches the container to the strip's width when the tabs are narrower, so the weighted
		// tabs fill it.
		setFillViewport(true);
		// HorizontalScrollView skips onDraw by default, and the indicator is drawn there.
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);

		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		addView(tabsContainer);

		indicatorHeight = dip(3);
		underlineHeight = dip(1);
		dividerPadding = dip(12);
		tabPadding = dip(16);

		rectPaint.setStyle(Paint.Style.FILL);
		dividerPaint.setStrokeWidth(dip(1));
	}

	/** Builds one tab per page of the pager's adapter and follows the pager from now on. */
	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		if (pager.getAdapter() == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}
		// Removing first keeps a single registration when this is called again with the same
		// pager.
		pager.removeOnPageChangeListener(pageListener);
		pager.addOnPageChangeListener(pageListener);
		notifyDataSetChanged();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.delegatePageListener = listener;
	}

	private void notifyDataSetChanged() {
		tabsContainer.removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		// Tabs are rebuilt only from setViewPager, so adapter changes appear after the next call
		// to it.
		tabCount = adapter.getCount();
		for (int i = 0; i < tabCount; i++) {
			CharSequence title = adapter.getPageTitle(i);
			addTab(i, title == null ? "" : title);
		}
		currentPosition = pager.getCurrentItem();
		selectedPosition = currentPosition;
		updateTabStyles();
	}

	private void addTab(final int position, CharSequence title) {
		TextView tab = new TextView(getContext());
		tab.setText(title);
		tab.setGravity(Gravity.CENTER);
		tab.setSingleLine();
		tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		tab.setPadding(tabPadding, 0, tabPadding, 0);
		tab.setFocusable(true);
		tab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only moves the pager; tab colours and the indicator follow when the pager
				// reports back through PageListener.
				pager.setCurrentItem(position);
			}
		});
		// tabs share the width equally; the strip scrolls when they do not fit
		tabsContainer.addView(tab, position, new LinearLayout.LayoutParams(0,
				LayoutParams.MATCH_PARENT, 1.0f));
	}

	private void updateTabStyles() {
		for (int i = 0; i < tabCount; i++) {
			TextView tab = (TextView) tabsContainer.getChildAt(i);
			if (tabBackgroundResId != 0) {
				tab.setBackgroundResource(tabBackgroundResId);
			} else {
				tab.setBackground(null);
			}
			tab.setTextColor(i == selectedPosition ? selectedTabTextColor : textColor);
		}
	}

	private void scrollToChild(int position, int offset) {
		if (tabCount == 0) {
			return;
		}
		// Scrolls to the tab's left edge plus the pixels already scrolled into it, then backs off
		// 52 dp so part of the previous tab stays visible, except at the very start. Example at
		// density 2: tab left 400, offset 0, gives 400 - 104 = 296.
		int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;
		if (position > 0 || offset > 0) {
			newScrollX -= dip(52);
		}
		scrollTo(newScrollX, 0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (isInEditMode() || tabCount == 0) {
			return;
		}
		int height = getHeight();

		// the indicator under the current tab, sliding towards the next one while scrolling
		View currentTab = tabsContainer.getChildAt(currentPosition);
		float lineLeft = currentTab.getLeft();
		float lineRight = currentTab.getRight();
		// Linear blend between the current and next tab edges. Example: offset 0.25, current tab
		// spans 0 to 200 and next 200 to 400, so the line spans 50 to 250.
		if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
			View nextTab = tabsContainer.getChildAt(currentPosition + 1);
			lineLeft = currentPositionOffset * nextTab.getLeft()
					+ (1f - currentPositionOffset) * lineLeft;
			lineRight = currentPositionOffset * nextTab.getRight()
					+ (1f - currentPositionOffset) * lineRight;
		}
		rectPaint.setColor(indicatorColor);
		canvas.drawRect(lineLeft, height - indicatorHeight, lineRight, height, rectPaint);

		// the thin line under the whole strip
		rectPaint.setColor(UNDERLINE_COLOR);
		// Spans the whole container, which can be wider than the visible strip when it scrolls.
		canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, rectPaint);

		// dividers between the tabs
		dividerPaint.setColor(dividerColor);
		// One divider at the right edge of every tab but the last, inset by dividerPadding at top
		// and bottom.
		for (int i = 0; i < tabCount - 1; i++) {
			View tab = tabsContainer.getChildAt(i);
			canvas.drawLine(tab.getRight(), dividerPadding, tab.getRight(),
					height - dividerPadding, dividerPaint);
		}
	}

	private class PageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			currentPosition = position;
			currentPositionOffset = positionOffset;
			if (tabCount > 0) {
				// The offset in pixels is the scroll fraction times the current tab's width, so
				// the strip scrolls in step with the pager.
				scrollToChild(position, (int) (positionOffset
						* tabsContainer.getChildAt(position).getWidth()));
			}
			invalidate();
			if (delegatePageListener != null) {
				delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				// Once scrolling stops, snaps to the current page's tab with no partial offset.
				scrollToChild(pager.getCurrentItem(), 0);
			}
			if (delegatePageListener != null) {
				delegatePageListener.onPageScrollStateChanged(state);
			}
		}

		@Override
		public void onPageSelected(int position) {
			selectedPosition = position;
			currentPosition = position;
			// Clearing the offset moves the indicator fully onto the selected tab.
			currentPositionOffset = 0f;
			updateTabStyles();
			invalidate();
			if (delegatePageListener != null) {
				delegatePageListener.onPageSelected(position);
			}
		}
	}

	public void setIndicatorColor(int indicatorColor) {
		this.indicatorColor = indicatorColor;
		invalidate();
	}

	public void setDividerColor(int dividerColor) {
		this.dividerColor = dividerColor;
		invalidate();
	}

	/** Colour of the tabs that are not selected. */
	public void setTextColor(int textColor) {
		this.textColor = textColor;
		// Restyles the tabs already built; before setViewPager tabCount is 0, so the colour is
		// only stored.
		updateTabStyles();
	}

	public void setSelectedTabTextColor(int textColor) {
		this.selectedTabTextColor = textColor;
		updateTabStyles();
	}

	/** Background resource of every tab; 0 for none. */
	public void setTabBackground(int resId) {
		this.tabBackgroundResId = resId;
		updateTabStyles();
	}

	private int dip(float value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}
}
