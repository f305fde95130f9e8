package com.telmelio.store.entity;

import java.io.Serializable;

/**
 * Restaurant detail (RESTAURANTS_DETAIL): what the detail screen and its info page read.
 */
public class RestauranDetail implements Serializable {

	private static final long serialVersionUID = 1L;

	private String cuisineName;
	private String goodsImg;
	private String shareUrl;
	/** Booking phone. */
	private String phone;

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

}
