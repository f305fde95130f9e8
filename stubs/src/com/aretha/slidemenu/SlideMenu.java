// Stand-in for the SlideMenu library (com.aretha.slidemenu), written small from the app's calls: a layout holding a content view and up to two side menus; open() shows a menu beside the content slid aside, close() hides it again (no drag gesture, no shadow).
package com.aretha.slidemenu;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Children take a role from their {@link LayoutParams}: the content fills the layout, the primary
 * menu sits at the left edge and the secondary menu at the right edge, each as wide as its
 * layout width. A menu is only visible while open; the content then moves aside by the menu's
 * width. States: {@link #STATE_CLOSE}, {@link #STATE_OPEN_LEFT} (primary menu shown),
 * {@link #STATE_OPEN_RIGHT} (secondary menu shown).
 */
public class SlideMenu extends ViewGroup {
	public static final int STATE_CLOSE = 1;
	public static final int STATE_OPEN_LEFT = 2;
	public static final int STATE_OPEN_RIGHT = 4;

	private View content, primaryMenu, secondaryMenu;
	private int state = STATE_CLOSE;
	private OnSlideStateChangeListener listener;

	public interface OnSlideStateChangeListener {
		/** The state after an open or close. */
		void onSlideStateChange(int slideState);

		/** How far the content moved: 1 primary menu open, -1 secondary open, 0 closed. */
		void onSlideOffsetChange(float offsetPercent);
	}

	public static class LayoutParams extends MarginLayoutParams {
		public static final int ROLE_CONTENT = 0;
		public static final int ROLE_PRIMARY_MENU = 1;
		public static final int ROLE_SECONDARY_MENU = 2;
		public int role;

		public LayoutParams(int width, int height, int role) {
			super(width, height);
			this.role = role;
		}
	}

	public SlideMenu(Context context) {
		super(context);
	}

	public void setOnSlideStateChangeListener(OnSlideStateChangeListener l) {
		listener = l;
	}

	/** No shadow is drawn here, so any width (the app passes 0) leaves the look as it is. */
	public void setSecondaryShadowWidth(int width) {
	}

	/** Opens the secondary (right) menu when the content slides left, else the primary one. */
	public void open(boolean isSlideLeft, boolean isAnimated) {
		View menu = isSlideLeft ? secondaryMenu : primaryMenu;
		if (menu != null)
			slide(isSlideLeft ? STATE_OPEN_RIGHT : STATE_OPEN_LEFT, menu, isAnimated);
	}

	public void close(boolean isAnimated) {
		slide(STATE_CLOSE, null, isAnimated);
	}

	private void slide(int newState, View menu, boolean animated) {
		if (primaryMenu != null)
			primaryMenu.setVisibility(menu == primaryMenu ? VISIBLE : INVISIBLE);
		if (secondaryMenu != null)
			secondaryMenu.setVisibility(menu == secondaryMenu ? VISIBLE : INVISIBLE);
		float x = menu == null ? 0 : menu == primaryMenu ? menuWidth(menu) : -menuWidth(menu);
		if (content != null) {
			content.animate().cancel();
			if (animated)
				content.animate().translationX(x).setDuration(250);
			else
				content.setTranslationX(x);
		}
		state = newState;
		if (listener != null) {
			listener.onSlideOffsetChange(menu == null ? 0 : menu == primaryMenu ? 1 : -1);
			listener.onSlideStateChange(state);
		}
	}

	private int menuWidth(View menu) {
		int w = menu.getLayoutParams().width;
		return w > 0 ? w : getWidth();
	}

	@Override
	public void onViewAdded(View child) {
		super.onViewAdded(child);
		int role = ((LayoutParams) child.getLayoutParams()).role;
		if (role == LayoutParams.ROLE_PRIMARY_MENU)
			primaryMenu = child;
		else if (role == LayoutParams.ROLE_SECONDARY_MENU)
			secondaryMenu = child;
		else
			content = child;
		if (child != content)
			child.setVisibility(INVISIBLE);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = MeasureSpec.getSize(widthMeasureSpec), h = MeasureSpec.getSize(heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			View c = getChildAt(i);
			int cw = c.getLayoutParams().width > 0 ? Math.min(w, c.getLayoutParams().width) : w;
			c.measure(MeasureSpec.makeMeasureSpec(cw, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
		}
		setMeasuredDimension(w, h);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View c = getChildAt(i);
			int left = c == secondaryMenu ? r - l - c.getMeasuredWidth() : 0;
			c.layout(left, 0, left + c.getMeasuredWidth(), c.getMeasuredHeight());
		}
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, LayoutParams.ROLE_CONTENT);
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new LayoutParams(p.width, p.height, LayoutParams.ROLE_CONTENT);
	}
}
