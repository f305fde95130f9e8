package com.telmelio.store.entity;

import java.io.Serializable;

/**
 * A shop (restaurant) row of the v1 shop lists: collected shops and the filtered shop list.
 */
public class Shop implements Serializable {

	private static final long serialVersionUID = 1L;

	private String goods_id;
	private String goods_name;
	private String goods_img;
	private String price;
	/** Supervision badge text; "无认证" for none. */
	private String hdx_type;
	/** Distance from the position sent, in km. */
	private String distance;
	/** Cuisine of the shop. */
	private String is_dear;

	public String getGoods_id() {
		return goods_id;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public String getGoods_img() {
		return goods_img;
	}

	public String getPrice() {
		return price;
	}

	public String getHdx_type() {
		return hdx_type;
	}

	public String getDistance() {
		return distance;
	}

	public String getIs_dear() {
		return is_dear;
	}

}
