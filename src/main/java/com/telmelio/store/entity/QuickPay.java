package com.telmelio.store.entity;

import java.io.Serializable;

/**
 * The cart's quick pay (CART_QUICK_PAY): the method it would pay with (pay_id 1 Alipay, 2 Yeepay,
 * 5 UnionPay), its name and the amount of the checked rows.
 */
public class QuickPay implements Serializable {

	private static final long serialVersionUID = 1L;

	private int pay_id;
	private String pay_name;
	private String order_amount;

	public int getPay_id() {
		return pay_id;
	}

	public String getPay_name() {
		return pay_name;
	}

	public String getOrder_amount() {
		return order_amount;
	}
}
