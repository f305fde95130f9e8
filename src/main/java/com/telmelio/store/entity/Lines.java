/*
 * A goods line of an after-sale detail: image, name and specifications. Each is a string exposed
 * through a getter and never assigned in this class.
 */
package com.telmelio.store.entity;

import java.io.Serializable;

/**
 * A goods line of an after-sale detail (ServiceDetail.lines).
 */
public class Lines implements Serializable {

	private static final long serialVersionUID = 1L;

	private String goodsImg;
	private String goodsName;
	private String specifications;

	public String getGoodsImg() {
		return goodsImg;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public String getSpecifications() {
		return specifications;
	}

}
