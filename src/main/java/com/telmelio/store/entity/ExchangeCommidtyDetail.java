package com.telmelio.store.entity;

import java.io.Serializable;

/**
 * A bought goods line as the after-sales form shows it (EXCHANGE_SEND_DO); number is how many may
 * still be sent back.
 */
public class ExchangeCommidtyDetail implements Serializable {

	private static final long serialVersionUID = 1L;

	private String goods_id;
	private String goods_sn;
	private String goods_name;
	private String goods_attr;
	private String goods_attr_id;
	private String goods_attr_price;
	private String goods_img;
	private String list_id;
	private String list_sn;
	private int number;
	/** "0" no invoice, else an invoice was issued. */
	private String inv_type;

	public String getGoods_id() {
		return goods_id;
	}

	public String getGoods_sn() {
		return goods_sn;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public String getGoods_attr() {
		return goods_attr;
	}

	public String getGoods_attr_id() {
		return goods_attr_id;
	}

	public String getGoods_attr_price() {
		return goods_attr_price;
	}

	public String getGoods_img() {
		return goods_img;
	}

	public String getList_id() {
		return list_id;
	}

	public String getList_sn() {
		return list_sn;
	}

	public int getNumber() {
		return number;
	}

	public String getInv_type() {
		return inv_type;
	}

}
