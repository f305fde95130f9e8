package com.telmelio.store.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Restaurant detail (RESTAURANTS_DETAIL): what the detail screen and its info page read. The
 * screen shows and shares cuisineName as the restaurant's name.
 */
public class RestauranDetail implements Serializable {

	private static final long serialVersionUID = 1L;

	private String cuisineName;
	private String goodsImg;
	private String shareUrl;
	/** Booking phone. */
	private String phone;
	private String address;
	/** Picture paths. */
	private List<String> images;
	private List<Dish> dishes;

	public String getCuisineName() {
		return cuisineName;
	}

	public String getGoodsImg() {
		return goodsImg;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public String getPhone() {
		return phone;
	}

	public String getAddress() {
		return address;
	}

	public List<String> getImages() {
		return images;
	}

	public List<Dish> getDishes() {
		return dishes;
	}

	/** A dish the restaurant serves. */
	public static class Dish implements Serializable {

		private static final long serialVersionUID = 1L;

		private String name;
		private double price;

		public String getName() {
			return name;
		}

		public double getPrice() {
			return price;
		}
	}

}
