/*
 * Draws up to five rows of adapter items centred on the current one, which alone gets the label,
 * between two divider lines, and turns vertical drags into item steps. Every change of the current
 * item, whether from setAdapter, drags or callers, goes through setCurrentItem, which wraps or
 * clamps the index and tells each registered listener only when the index really changes.
 */
package com.telmelio.store.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A picker wheel: the adapter's items in a column, the current one in the middle (with the label
 * after it). Dragging up or down turns it item by item; with cyclic set it wraps around.
 */
public class WheelView extends View {
	/**
	 * onDraw uses offsets -2 to 2 around the current item, since 5 / 2 is 2, and onMeasure asks
	 * for five row heights.
	 */
	private static final int VISIBLE_ITEMS = 5;

	/** Text size of the items, in pixels. */
	public int TEXT_SIZE = 40;

	private WheelAdapter adapter;
	private int currentItem;
	private boolean cyclic;
	private String label;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float lastY;
	private float dragged;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// Keeps the index if it still fits, else takes the last item: at 30 with a new 28-item
		// adapter, min(30, 27) gives 27 and listeners hear 30 to 27.
		setCurrentItem(adapter == null ? currentItem : Math.min(currentItem, adapter.getItemsCount() - 1), false);
		requestLayout();
		invalidate();
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public void setLabel(String label) {
		this.label = label;
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** Makes index the current item (wrapped when cyclic, else kept within the items). */
	public void setCurrentItem(int index, boolean animated) {
		int count = adapter == null ? 0 : adapter.getItemsCount();
		// With no items the index, the listeners and the drawing are left as they were.
		if (count == 0)
			return;
		// With 12 items, wrapping turns -1 into 11 and 13 into 1, while clamping turns them into 0
		// and 11.
		if (cyclic)
			index = ((index % count) + count) % count;
		else
			index = Math.max(0, Math.min(index, count - 1));
		// Setting the same index again tells no one.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener l : changingListeners)
				l.onChanged(this, old, currentItem);
		}
		invalidate();
	}

	private int itemHeight() {
		// One and a half text sizes: 60 pixels at the default 40.
		return TEXT_SIZE * 3 / 2;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = MeasureSpec.getSize(widthMeasureSpec);
		// With no width limit the view asks for four text sizes, 160 by default; the height wants
		// five rows, 300 by default, which resolveSize trims to the parent's limit.
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED)
			w = TEXT_SIZE * 4;
		setMeasuredDimension(w, resolveSize(itemHeight() * VISIBLE_ITEMS, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (adapter == null || adapter.getItemsCount() == 0)
			return;
		int count = adapter.getItemsCount();
		int h = itemHeight();
		float middle = getHeight() / 2f;
		paint.setTextSize(TEXT_SIZE);
		for (int i = -VISIBLE_ITEMS / 2; i <= VISIBLE_ITEMS / 2; i++) {
			int index = currentItem + i;
			if (cyclic)
				index = ((index % count) + count) % count;
			else if (index < 0 || index >= count)
				continue;
			String text = adapter.getItem(index);
			if (i == 0 && label != null)
				text += label;
			paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
			canvas.drawText(text, getWidth() / 2f, middle + i * h + TEXT_SIZE / 3f, paint);
		}
		paint.setColor(Color.LTGRAY);
		canvas.drawLine(0, middle - h / 2f, getWidth(), middle - h / 2f, paint);
		canvas.drawLine(0, middle + h / 2f, getWidth(), middle + h / 2f, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			dragged = 0;
			return true;
		case MotionEvent.ACTION_MOVE:
			dragged += lastY - event.getY();
			lastY = event.getY();
			// The cast truncates toward zero, so only whole rows move the wheel: 130 pixels at 60
			// a row is 2 steps with 10 kept, and -70 is -1 step with -10 kept.
			int steps = (int) (dragged / itemHeight());
			if (steps != 0) {
				dragged -= steps * itemHeight();
				setCurrentItem(currentItem + steps, false);
			}
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}
}
