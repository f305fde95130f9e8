package com.telmelio.store.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A small red count badge pinned to the top right corner of a target view. The constructor
 * wraps the target in a FrameLayout at the target's place in its parent and puts the badge
 * over it; the badge starts hidden and is shown or hidden with show(boolean)/hide(boolean).
 */
public class BadgeView extends TextView {

	private static final int BADGE_COLOR = Color.parseColor("#E02B2B");
	private static final long FADE_MS = 200;

	public BadgeView(Context context) {
		this(context, (AttributeSet) null);
	}

	public BadgeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * @param target the view the badge is drawn over; it must already be in a parent
	 */
	public BadgeView(Context context, View target) {
		super(context);
		init();
		attach(target);
	}

	private void init() {
		float r = dip(9);
		float[] radii = { r, r, r, r, r, r, r, r };
		ShapeDrawable bg = new ShapeDrawable(new RoundRectShape(radii, null, null));
		bg.getPaint().setColor(BADGE_COLOR);
		setBackground(bg);
		setTextColor(Color.WHITE);
		setGravity(Gravity.CENTER);
		int h = (int) dip(5);
		int v = (int) dip(1);
		setPadding(h, v, h, v);
		setMinWidth((int) dip(18));
		setVisibility(View.GONE);
	}

	private void attach(View target) {
		if (target == null || !(target.getParent() instanceof ViewGroup)) {
			return;
		}
		ViewGroup parent = (ViewGroup) target.getParent();
		int index = parent.indexOfChild(target);
		ViewGroup.LayoutParams lp = target.getLayoutParams();
		parent.removeView(target);

		FrameLayout container = new FrameLayout(getContext());
		container.setId(View.generateViewId());
		parent.addView(container, index, lp);
		container.addView(target, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		container.addView(this, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				Gravity.TOP | Gravity.RIGHT));
	}

	/** Shows the badge, fading it in when animate is true. */
	public void show(boolean animate) {
		setVisibility(View.VISIBLE);
		if (animate) {
			AlphaAnimation in = new AlphaAnimation(0f, 1f);
			in.setDuration(FADE_MS);
			startAnimation(in);
		}
	}

	/** Hides the badge, fading it out when animate is true. */
	public void hide(boolean animate) {
		if (animate) {
			AlphaAnimation out = new AlphaAnimation(1f, 0f);
			out.setDuration(FADE_MS);
			startAnimation(out);
		}
		setVisibility(View.GONE);
	}

	private float dip(float value) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}
}
