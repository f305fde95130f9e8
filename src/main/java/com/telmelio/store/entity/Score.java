/*
 * Models one item that can be redeemed with points, and builds the request for a paged list of
 * such items. Gson fills the fields from JSON, and @Expose marks which fields it maps when it is
 * set to honour that annotation. The nested Params holds paging and sorting values; its getParams
 * turns them into a RequestParams for the HTTP client.
 */
package com.telmelio.store.entity;

import com.telmelio.store.utils.IParams;
import com.google.gson.annotations.Expose;
import com.loopj.android.http.RequestParams;

import java.io.Serializable;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * 兑换积分实体
 */

public class Score implements Serializable {

	/**
	 * Gson skips static fields by default, so serialVersionUID only matters to Java serialization.
	 */
	@Expose(serialize = false)
	private static final long serialVersionUID = 1L;

	/**
	 * Points needed to redeem the item; it is an int, so it stays 0 when the JSON leaves it out.
	 */
	@Expose
	private int exchange_integral;
	@Expose
	private String goods_img;
	@Expose
	private String goods_name;
	@Expose
	private String goods_id;
	@Expose
	private String is_exchange;
	@Expose
	private List<FoodAttr> goods_attr;

	public String getIs_exchange() {
		return is_exchange;
	}

	public void setIs_exchange(String is_exchange) {
		this.is_exchange = is_exchange;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public String getGoods_img() {
		return goods_img;
	}

	public void setGoods_img(String goods_img) {
		this.goods_img = goods_img;
	}

	public int getExchange_integral() {
		return exchange_integral;
	}

	public void setExchange_integral(int exchange_integral) {
		this.exchange_integral = exchange_integral;
	}

	public String getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	public List<FoodAttr> getGoods_attr() {
		return goods_attr;
	}

	public void setGoods_attr(List<FoodAttr> goods_attr) {
		this.goods_attr = goods_attr;
	}

	/**
	 * Each call returns new defaults: page 1, page size "10", sorted by exchange_integral.
	 */
	public static IParams getParams() {
		return new Params();
	}

	public static class Params implements IParams {

		ConcurrentMap<String, Object> params = new ConcurrentHashMap<String, Object>();

		public String page_size = "10";
		public int page_num = 1;
		public String sort = "exchange_integral";
		public String order = "";
		public String price = "";

		@Override
		public RequestParams getParams() {
			// This local shadows the params field, so the request is built only from the five
			// public fields below.
			RequestParams params = new RequestParams();
			params.put("page_size", page_size);
			// page_num is sent as a boxed Integer, while page_size stays a String.
			params.put("page_num", Integer.valueOf(page_num));
			params.put("sort", sort);
			params.put("order", order);
			params.put("price", price);
			return params;
		}

	}

}
