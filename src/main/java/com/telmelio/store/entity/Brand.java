package com.telmelio.store.entity;

import java.io.Serializable;

/**
 * A brand the product lists can be filtered by (FOOD_LIST_LINKFILTER).
 */
public class Brand implements Serializable {

	private static final long serialVersionUID = 1L;

	private String brand_id;

	private String brand_name;

	public String getBrand_id() {
		return brand_id;
	}

	public String getBrand_name() {
		return brand_name;
	}
}
