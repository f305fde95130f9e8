/*
 * Slides a button out of or back into view along one of five directions, using 500 ms translate
 * animations that keep their end position. hide() moves the button away from where it was laid out
 * by its own width and/or height. show() plays the matching move from that offset back to zero.
 * isShowing records which of the two ran last.
 */
package com.telmelio.store.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;

public class AnimButton extends Button {
	/**
	 * Set by hide() and show() as soon as the animation starts, not when it ends; starts false.
	 */
	private boolean isShowing;

	public AnimButton(Context context) {
		this(context, null);
	}

	public AnimButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AnimButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	// 控件往哪个方向移动
	public static final int LEFT_TOP = 0;
	public static final int LEFT_BOTTOM = 1;
	public static final int TOP = 2;
	public static final int RIGHT = 3;
	public static final int BOTTOM = 4;

	public void hide(int widgetOrientation) {
		hide(widgetOrientation, null);
	}

	public boolean isShowing() {
		return isShowing;
	}

	/**
	 * Offsets come from the current measured size, so a call before layout has zero width and
	 * height and nothing visibly moves. Example: a 200x80 button hidden with LEFT_TOP slides to
	 * (-200, -80), just past its own top-left corner.
	 */
	public void hide(int widgetOrientation, Animation.AnimationListener animationListener) {
		TranslateAnimation ta = null;
		switch (widgetOrientation) {
		case LEFT_TOP:
			ta = new TranslateAnimation(0, getWidth() * -1, 0, getHeight() * -1);
			break;
		case LEFT_BOTTOM:
			ta = new TranslateAnimation(0, getWidth() * -1, 0, getHeight());
			break;
		case TOP:
			// TOP and BOTTOM travel 10 pixels beyond the height, while show() starts from exactly
			// the height.
			ta = new TranslateAnimation(0, 0, 0, getHeight() * -1 - 10);
			break;

		case RIGHT:
			ta = new TranslateAnimation(0, getWidth(), 0, 0);
			break;
		case BOTTOM:
			ta = new TranslateAnimation(0, 0, 0, getHeight() + 10);
			break;

		}
		if (animationListener != null) {
			ta.setAnimationListener(animationListener);
		}
		ta.setDuration(500);
		// Fill-after keeps the button drawn at the end offset, but only the drawing moves; the
		// view's layout bounds and touch area stay where they were.
		ta.setFillAfter(true);
		this.startAnimation(ta);
		this.isShowing = false;
	}

	/**
	 * Each case starts at the offset hide() ends at and ends at zero; unlike hide(), no listener
	 * can be attached.
	 */
	public void show(int widgetOrientation) {
		TranslateAnimation ta = null;
		switch (widgetOrientation) {
		case LEFT_TOP:
			ta = new TranslateAnimation(getWidth() * -1, 0, getHeight() * -1, 0);
			break;
		case LEFT_BOTTOM:
			ta = new TranslateAnimation(getWidth() * -1, 0, getHeight(), 0);
			break;
		case TOP:
			ta = new TranslateAnimation(0, 0, getHeight() * -1, 0);
			break;
		case RIGHT:
			ta = new TranslateAnimation(getWidth(), 0, 0, 0);
			break;
		case BOTTOM:
			ta = new TranslateAnimation(0, 0, getHeight(), 0);
			break;
		}
		ta.setDuration(500);
		ta.setFillAfter(true);
		this.startAnimation(ta);
		this.isShowing = true;
	}
}
