package com.telmelio.store.adapter;

import com.telmelio.store.wheelview.WheelAdapter;

/**
 * People counts for the booking form's wheel: item i is the number i.
 */
public class ShopReserverAdapter implements WheelAdapter {

	private static final int MAX_PEOPLE = 30;

	@Override
	public int getItemsCount() {
		return MAX_PEOPLE + 1;
	}

	@Override
	public String getItem(int index) {
		return String.valueOf(index);
	}
}
