/*
 * Sums up one unpaid order (its ids, amount, time and payment status as strings, plus its goods
 * list), read through getters only.
 */
package com.telmelio.store.entity;

import java.io.Serializable;
import java.util.List;

/**
 * An order awaiting payment (ORDER_UNPAYED), with the pictures and numbers of its goods.
 */
public class Unpay implements Serializable {

	private static final long serialVersionUID = 1L;

	private String order_id;
	private String order_sn;
	/**
	 * Amount as text; parse it before any arithmetic.
	 */
	private String order_amount;
	private String add_time;
	private String pay_status;
	/**
	 * getGoods returns this list itself, not a copy.
	 */
	private List<GoodsInfo> goods;

	public String getOrder_id() {
		return order_id;
	}

	public String getOrder_sn() {
		return order_sn;
	}

	public String getOrder_amount() {
		return order_amount;
	}

	public String getAdd_time() {
		return add_time;
	}

	public String getPay_status() {
		return pay_status;
	}

	public List<GoodsInfo> getGoods() {
		return goods;
	}
}
