/*
 * An order detail in snake_case string fields with a goods line list, plus two request builders.
 * getParams returns a Params carrying order_id, and getParamsub returns a SubList carrying
 * list_id. Each implements IParams and turns its single field into a fresh RequestParams when its
 * getParams() is called. An interface cannot hold instance fields, so a caller must keep or cast
 * to the concrete class to set the id before the request reads it.
 */
package com.telmelio.store.entity;

import com.telmelio.store.utils.IParams;
import com.loopj.android.http.RequestParams;

import java.io.Serializable;
import java.util.List;

/**
 * A v1 order detail: a main order (MAIN_ORDER_DETAIL) or one of its sub-orders (SUB_ORDER_DETAIL,
 * with list_sn and goods). Amounts are numeric strings.
 */
public class MyOrderDetail implements Serializable {

	private static final long serialVersionUID = 1L;

	private String order_id;
	private String order_sn;
	private String list_sn;
	private String status;
	private String add_time;
	private String pay_name;
	private String shipping_name;
	private String best_time;
	private String shipping_fee;
	private String goods_amount;
	private String bonus;
	private String surplus;
	private String order_amount;
	private String consignee;
	private String mobile;
	private String address;
	private String inv_type;
	private String inv_payee;
	private String inv_content;
	private List<MyOrderDetailSub> goods;

	public String getOrder_id() {
		return order_id;
	}

	public String getOrder_sn() {
		return order_sn;
	}

	public String getList_sn() {
		return list_sn;
	}

	public String getStatus() {
		return status;
	}

	public String getAdd_time() {
		return add_time;
	}

	public String getPay_name() {
		return pay_name;
	}

	public String getShipping_name() {
		return shipping_name;
	}

	public String getBest_time() {
		return best_time;
	}

	public String getShipping_fee() {
		return shipping_fee;
	}

	public String getGoods_amount() {
		return goods_amount;
	}

	public String getBonus() {
		return bonus;
	}

	public String getSurplus() {
		return surplus;
	}

	public String getOrder_amount() {
		return order_amount;
	}

	public String getConsignee() {
		return consignee;
	}

	public String getMobile() {
		return mobile;
	}

	public String getAddress() {
		return address;
	}

	public String getInv_type() {
		return inv_type;
	}

	public String getInv_payee() {
		return inv_payee;
	}

	public String getInv_content() {
		return inv_content;
	}

	public List<MyOrderDetailSub> getGoods() {
		return goods;
	}

	/** Request of a main order's detail; set order_id before getParams. */
	public static IParams getParams() {
		// Each call returns a new Params, so an id set for one request never carries over into the
		// next.
		return new Params();
	}

	/** Request of a sub-order's detail; set list_id before getParams. */
	public static IParams getParamsub() {
		return new SubList();
	}

	public static class Params implements IParams {
		/**
		 * Public and mutable; assign it on the concrete object before getParams() is called,
		 * because the value is read only at that moment.
		 */
		public String order_id = "";

		@Override
		public RequestParams getParams() {
			// A new RequestParams is built on every call. Calling it, changing order_id, then
			// calling it again gives two independent sets, each with the id current at its call.
			RequestParams params = new RequestParams();
			params.put("order_id", order_id);
			return params;
		}
	}

	public static class SubList implements IParams {
		/**
		 * Like Params.order_id, this is read only when getParams() runs, so set it first.
		 */
		public String list_id = "";

		@Override
		public RequestParams getParams() {
			// A new RequestParams is built per call, carrying just the list_id key.
			RequestParams params = new RequestParams();
			params.put("list_id", list_id);
			return params;
		}
	}

}
