/*
 * One attribute of a goods item: its id, name, value and price. All four are strings, so
 * attr_price has to be parsed before it can be added to a base price or compared with one.
 */
package com.telmelio.store.entity;

import java.io.Serializable;

/**
 * A goods attribute (spec) with its price.
 */
public class FoodAttr implements Serializable {

	private static final long serialVersionUID = 1L;

	private String goods_attr_id;
	private String attr_name;
	private String attr_value;
	private String attr_price;

	public String getGoods_attr_id() {
		return goods_attr_id;
	}

	public String getAttr_name() {
		return attr_name;
	}

	public String getAttr_value() {
		return attr_value;
	}

	public String getAttr_price() {
		return attr_price;
	}

}
