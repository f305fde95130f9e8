/*
 * One goods list row as read-only fields: sku id, name, brief, image, colour, version,
 * specifications and price. Only getters are given, and nothing in this class assigns the fields.
 */
package com.telmelio.store.entity;

import java.io.Serializable;

/**
 * One row of the goods list (GOODS_RECOMMEND / GOODS_SEARCH). skuId is digits as a string.
 */
public class Goods implements Serializable {

	private static final long serialVersionUID = 1L;

	private String skuId;
	private String goodsName;
	private String brief;
	private String image;
	private String color;
	private String version;
	private String specifications;
	/**
	 * Boxed Double, so a row without a price gives null from getPrice, and unboxing that to a
	 * double throws a NullPointerException.
	 */
	private Double price;

	public String getSkuId() {
		return skuId;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public String getBrief() {
		return brief;
	}

	public String getImage() {
		return image;
	}

	public String getColor() {
		return color;
	}

	public String getVersion() {
		return version;
	}

	public String getSpecifications() {
		return specifications;
	}

	public Double getPrice() {
		return price;
	}

}
