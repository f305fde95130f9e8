package com.telmelio.store.entity;

import java.io.Serializable;

/**
 * The after-sale row inside ServiceDetail: status "A".."I" and amount (may be null).
 */
public class AppOrderDetailVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String orderId;
	private String orderStatus;
	private Double totalAmount;

	public String getOrderId() {
		return orderId;
	}

	public String getOrderStatus() {
		return orderStatus;
	}

	public Double getTotalAmount() {
		return totalAmount;
	}

}
