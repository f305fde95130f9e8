/*
 * The full detail of one goods item. It holds the sku and goods ids, name, intro, a main image
 * plus a list of extra images, description, price, count, the colour, version and specification
 * variants, and two addresses. Every field is private with a getter only, and nothing in this
 * class assigns them.
 */
package com.telmelio.store.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Goods detail (GOODS_DETAILS). goodsDesc and codeUrl are read before any null check.
 */
public class GoodsDetail implements Serializable {

	private static final long serialVersionUID = 1L;

	private String skuId;
	private String goodsId;
	private String goodsName;
	private String goodsIntro;
	private String goodsImg;
	/**
	 * Declared as ArrayList, which itself implements Serializable, rather than as the List
	 * interface.
	 */
	private ArrayList<String> goodsImgArr;
	private String goodsDesc;
	/**
	 * Boxed Double, so a missing price reads as null rather than 0.
	 */
	private Double price;
	/**
	 * The count is a string; it must be parsed before any numeric comparison.
	 */
	private String goodsNumber;
	private String color;
	private String version;
	private String specifications;
	private String codeUrl;
	private String shareUrl;

	public String getSkuId() {
		return skuId;
	}

	public String getGoodsId() {
		return goodsId;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public String getGoodsIntro() {
		return goodsIntro;
	}

	public String getGoodsImg() {
		return goodsImg;
	}

	public ArrayList<String> getGoodsImgArr() {
		return goodsImgArr;
	}

	public String getGoodsDesc() {
		return goodsDesc;
	}

	public Double getPrice() {
		return price;
	}

	public String getGoodsNumber() {
		return goodsNumber;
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

	public String getCodeUrl() {
		return codeUrl;
	}

	public String getShareUrl() {
		return shareUrl;
	}

}
