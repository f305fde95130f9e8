/*
 * Presents each integer from min to max inclusive as its decimal text, in rising order.
 */
package com.telmelio.store.wheelview;

/**
 * The numbers from min to max, as text.
 */
public class NumericWheelAdapter implements WheelAdapter {
	private final int min, max;

	public NumericWheelAdapter(int min, int max) {
		this.min = min;
		this.max = max;
	}

	@Override
	public int getItemsCount() {
		return max - min + 1;
	}

	@Override
	public String getItem(int index) {
		// Index 0 maps to min; indices out of range give null.
		return index >= 0 && index < getItemsCount() ? String.valueOf(min + index) : null;
	}
}
