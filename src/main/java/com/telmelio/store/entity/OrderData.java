/*
 * Carries the order form's figures as strings, exposed only through getters, so nothing in the
 * client changes them after the object is built. The address part holds one delivery address with
 * ids and names, and the goods count, freight and amount sit beside it.
 */
package com.telmelio.store.entity;

import java.io.Serializable;

/**
 * The order form's data (IS_DEFAULT_ADD): the default address (address_id null and address_status
 * "0" when there is none), the goods count, freight and amount, all as strings.
 */
public class OrderData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String address_id;
	private String address_status;
	private String consignee;
	private String mobile;
	/**
	 * Province and city come both as an id and a name; the district comes only as a name.
	 */
	private String province_id;
	private String province_name;
	private String city_id;
	private String city_name;
	private String district_name;
	private String address;
	private String goods_number;
	private String shipping_fee;
	/**
	 * Kept as text, so any sum or comparison needs it parsed first.
	 */
	private String order_amount;

	public String getAddress_id() {
		return address_id;
	}

	public String getAddress_status() {
		return address_status;
	}

	public String getConsignee() {
		return consignee;
	}

	public String getMobile() {
		return mobile;
	}

	public String getProvince_id() {
		return province_id;
	}

	public String getProvince_name() {
		return province_name;
	}

	public String getCity_id() {
		return city_id;
	}

	public String getCity_name() {
		return city_name;
	}

	public String getDistrict_name() {
		return district_name;
	}

	public String getAddress() {
		return address;
	}

	public String getGoods_number() {
		return goods_number;
	}

	public String getShipping_fee() {
		return shipping_fee;
	}

	public String getOrder_amount() {
		return order_amount;
	}
}
