/*
 * Carries one points-exchange goods (ids, name, picture, attributes, HTML description, its price
 * in points and its count) through getters only.
 */
package com.telmelio.store.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A score (points) goods in full (SCORE_DETAIL); the description is HTML.
 */
public class ScoreDetail implements Serializable {

	private static final long serialVersionUID = 1L;

	private String goods_id;
	private String goods_name;
	private String goods_img;
	private List<FoodAttr> goods_attr;
	private String goods_desc;
	/**
	 * Points needed for the exchange, as text; parse it before comparing with a balance.
	 */
	private String exchange_integral;
	/**
	 * Also text, not an int, unlike the count in Shipping.
	 */
	private String goods_number;

	public String getGoods_id() {
		return goods_id;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public String getGoods_img() {
		return goods_img;
	}

	public List<FoodAttr> getGoods_attr() {
		return goods_attr;
	}

	public String getGoods_desc() {
		return goods_desc;
	}

	public String getExchange_integral() {
		return exchange_integral;
	}

	public String getGoods_number() {
		return goods_number;
	}

}
