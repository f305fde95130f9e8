package com.telmelio.store.entity;

import java.io.Serializable;

/**
 * A goods line of an order detail. The quantity key is spelt nubmer, as the server sends it.
 */
public class OrderLines implements Serializable {

	private static final long serialVersionUID = 1L;

	private int skuId;
	private String goodsName;
	private String specifications;
	private String salePrice;
	private String goodsImg;
	private int nubmer;

	public int getSkuId() {
		return skuId;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public String getSpecifications() {
		return specifications;
	}

	public String getSalePrice() {
		return salePrice;
	}

	public String getGoodsImg() {
		return goodsImg;
	}

	public int getNubmer() {
		return nubmer;
	}

}
