/*
 * Serializable holder of three counts, for goods, foods and hotels. Each is kept as a String and
 * not a number, so callers convert it before doing arithmetic. Each is null until set.
 */
package com.telmelio.store.entity;

import java.io.Serializable;

public class CollectCount implements Serializable {

	private static final long serialVersionUID = 1L;

	private String goods_count;
	private String foods_count;
	private String hotel_count;

	public String getGoods_count() {
		return goods_count;
	}

	public void setGoods_count(String goods_count) {
		this.goods_count = goods_count;
	}

	public String getFoods_count() {
		return foods_count;
	}

	public void setFoods_count(String foods_count) {
		this.foods_count = foods_count;
	}

	public String getHotel_count() {
		return hotel_count;
	}

	public void setHotel_count(String hotel_count) {
		this.hotel_count = hotel_count;
	}

}
