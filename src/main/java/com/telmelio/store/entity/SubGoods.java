/*
 * Identifies one goods of a sub-order by its goods and attribute ids, its category type and its
 * picture, all strings behind getters.
 */
package com.telmelio.store.entity;

import java.io.Serializable;

/**
 * A goods entry of a v1 sub-order.
 */
public class SubGoods implements Serializable {

	private static final long serialVersionUID = 1L;

	private String goods_id;
	private String goods_attr_id;
	private String cat_type;
	private String goods_img;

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

}
