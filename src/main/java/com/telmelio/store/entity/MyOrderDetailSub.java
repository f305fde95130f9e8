/*
 * One goods line of an order detail: the goods and attribute ids, category type, image, name,
 * serial number, count and unit price, all as strings with getters only.
 */
package com.telmelio.store.entity;

import java.io.Serializable;

/**
 * A goods line of a v1 order detail.
 */
public class MyOrderDetailSub implements Serializable {

	private static final long serialVersionUID = 1L;

	private String goods_id;
	private String goods_attr_id;
	private String cat_type;
	private String goods_img;
	private String goods_name;
	private String goods_sn;
	/**
	 * Count and price are strings. A line total needs both parsed first, so "2" and "9.50" give 2
	 * × 9.50 = 19.00.
	 */
	private String goods_number;
	private String goods_price;

	public String getGoods_id() {
		return goods_id;
	}

	public String getGoods_attr_id() {
		return goods_attr_id;
	}

	public String getCat_type() {
		return cat_type;
	}

	public String getGoods_img() {
		return goods_img;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public String getGoods_sn() {
		return goods_sn;
	}

	public String getGoods_number() {
		return goods_number;
	}

	public String getGoods_price() {
		return goods_price;
	}

}
