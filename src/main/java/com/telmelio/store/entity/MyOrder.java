/*
 * One order list row: ids, creation time, sku, specifications, image, count, amount, status and
 * the payment and return flags. Every field has a getter, and only the status also has a setter.
 */
package com.telmelio.store.entity;

import java.io.Serializable;

/**
 * A row of ORDER_LIST; sent whole to the after-sale screen as a Serializable extra.
 * orderId is a long because OrderDetailsActivity reads it back with getLongExtra.
 */
public class MyOrder implements Serializable {

	private static final long serialVersionUID = 1L;

	private long orderId;
	private String orderSn;
	private String gmtCreated;
	private String skuId;
	private String skuName;
	private String specifications;
	private String skuImg;
	private String number;
	/**
	 * Boxed Double, so a row without an amount gives null, and unboxing that to a double throws.
	 */
	private Double totalAmount;
	/**
	 * orderStatus is the only field with a setter. Code holding a row can therefore change its
	 * status in place without reloading the list, while every other field stays as received.
	 */
	private String orderStatus;
	/**
	 * The pay flag, pay method and return flag are plain strings; their values are compared by the
	 * callers, not interpreted here.
	 */
	private String payFlag;
	private String payMethod;
	private String allowReturnFlag;

	public long getOrderId() {
		return orderId;
	}

	public String getOrderSn() {
		return orderSn;
	}

	public String getGmtCreated() {
		return gmtCreated;
	}

	public String getSkuId() {
		return skuId;
	}

	public String getSkuName() {
		return skuName;
	}

	public String getSpecifications() {
		return specifications;
	}

	public String getSkuImg() {
		return skuImg;
	}

	public String getNumber() {
		return number;
	}

	public Double getTotalAmount() {
		return totalAmount;
	}

	public String getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}

	public String getPayFlag() {
		return payFlag;
	}

	public String getPayMethod() {
		return payMethod;
	}

	public String getAllowReturnFlag() {
		return allowReturnFlag;
	}

}
