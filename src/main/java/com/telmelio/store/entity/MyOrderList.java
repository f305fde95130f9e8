package com.telmelio.store.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A v1 main order of the order list, with its sub-orders.
 */
public class MyOrderList implements Serializable {

	private static final long serialVersionUID = 1L;

	private String order_id;
	private String order_sn;
	private String add_time;
	private String pay_goods_amount;
	/** 未付款, 已付款, 处理中, 已取消 or 已关闭. */
	private String status;
	private ArrayList<SubOrderList> sub_order;

	public String getOrder_id() {
		return order_id;
	}

	public String getOrder_sn() {
		return order_sn;
	}

	public String getAdd_time() {
		return add_time;
	}

	public String getPay_goods_amount() {
		return pay_goods_amount;
	}

	public String getStatus() {
		return status;
	}

	public ArrayList<SubOrderList> getSub_order() {
		return sub_order;
	}

}
