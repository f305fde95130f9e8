package com.telmelio.store.entity;

import java.io.Serializable;

/**
 * A goods line of an unpaid order (Unpay): its picture and number.
 */
public class GoodsInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String goods_img;
	private String goods_number;

	public String getGoods_img() {
		return goods_img;
	}

	public String getGoods_number() {
		return goods_number;
	}
}
