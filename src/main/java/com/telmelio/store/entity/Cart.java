/*
 * Serializable cart summary with a quick status code, two Shipping lists under the shipping and
 * un_shipping keys, and the goods amount as text.
 */
package com.telmelio.store.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class Cart implements Serializable{

	private static final long serialVersionUID = 1L;
	
	/**
	 * Plain int with no named values defined here. It reads 0 until set.
	 */
	private int quick_status;
	
	private ArrayList<Shipping> shipping;
	
	private ArrayList<Shipping> un_shipping;
	
	// 商品金额
	private String goods_amount;

	public int getQuick_status() {
		return quick_status;
	}

	public void setQuick_status(int quick_status) {
		this.quick_status = quick_status;
	}

	public ArrayList<Shipping> getShipping() {
		return shipping;
	}

	public void setShipping(ArrayList<Shipping> shipping) {
		this.shipping = shipping;
	}

	public ArrayList<Shipping> getUn_shipping() {
		return un_shipping;
	}

	public void setUn_shipping(ArrayList<Shipping> un_shipping) {
		this.un_shipping = un_shipping;
	}

	public String getGoods_amount() {
		return goods_amount;
	}

	public void setGoods_amount(String goods_amount) {
		this.goods_amount = goods_amount;
	}
}
