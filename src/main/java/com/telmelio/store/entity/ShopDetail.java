/*
 * Holds one shop's full detail: pictures, price, badge, address, two phone fields and an HTML
 * description, all read through getters.
 */
package com.telmelio.store.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A shop's detail (SHOP_DETAIL type base). goods_desc is HTML.
 */
public class ShopDetail implements Serializable {

	private static final long serialVersionUID = 1L;

	private String goods_id;
	private String goods_name;
	private String goods_img;
	/**
	 * A list of picture paths, beside the single goods_img.
	 */
	private ArrayList<String> goods_img_arr;
	private String price;
	private String hdx_type;
	private String address;
	/** The booking phone; empty or "0" when the shop takes no bookings. */
	private String mobile;
	/**
	 * A separate number from mobile; the empty-or-"0" rule is stated for mobile only.
	 */
	private String tel;
	private String goods_desc;

	public String getGoods_id() {
		return goods_id;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public String getGoods_img() {
		return goods_img;
	}

	public ArrayList<String> getGoods_img_arr() {
		return goods_img_arr;
	}

	public String getPrice() {
		return price;
	}

	public String getHdx_type() {
		return hdx_type;
	}

	public String getAddress() {
		return address;
	}

	public String getMobile() {
		return mobile;
	}

	public String getTel() {
		return tel;
	}

	public String getGoods_desc() {
		return goods_desc;
	}

}
