/*
 * Serializable payment summary for one order: a String id, two double amounts, a separately
 * formatted amount string, usable bonuses as BonuSub entries and payment options as PayinfoSub
 * entries.
 */
package com.telmelio.store.entity;

import java.io.Serializable;
import java.util.List;

public class OrderPayinfo implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private String order_id;
	
	// 提交订单的订单金额
	private double user_price;
	
	// 订单的金额
	private double order_amount;
	
	// 订单金额的货币格式化
	private String format_order_amount;
	
	// 可使用的红包列表
	private List<BonuSub> user_bonus;
	
	// 可用的支付方式
	private List<PayinfoSub> payment;
	
	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	/**
	 * user_price and order_amount are separate doubles with no relation enforced here.
	 * format_order_amount is not derived from order_amount, so setting one value leaves the others
	 * unchanged.
	 */
	public double getUser_price() {
		return user_price;
	}

	public void setUser_price(double user_price) {
		this.user_price = user_price;
	}

	public double getOrder_amount() {
		return order_amount;
	}

	public void setOrder_amount(double order_amount) {
		this.order_amount = order_amount;
	}

	public String getFormat_order_amount() {
		return format_order_amount;
	}

	public void setFormat_order_amount(String format_order_amount) {
		this.format_order_amount = format_order_amount;
	}

	/**
	 * Returns the held list itself, which is null until setUser_bonus runs.
	 */
	public List<BonuSub> getUser_bonus() {
		return user_bonus;
	}

	public void setUser_bonus(List<BonuSub> user_bonus) {
		this.user_bonus = user_bonus;
	}

	public List<PayinfoSub> getPayment() {
		return payment;
	}

	public void setPayment(List<PayinfoSub> payment) {
		this.payment = payment;
	}
}
