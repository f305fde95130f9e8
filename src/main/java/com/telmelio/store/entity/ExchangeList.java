/*
 * Serializable exchange record holding an id, serial number, add time, double total and its
 * ExchangeListGoods list, with its fields marked for Gson.
 */
package com.telmelio.store.entity;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class ExchangeList implements Serializable {

	/**
	 * Gson skips static fields by default, so this annotation does not put the version id into
	 * JSON.
	 */
	@Expose(serialize = false)
	private static final long serialVersionUID = 1L;
	@Expose
	private String list_id;
	@Expose
	private String add_time;
	@Expose
	private String list_sn;
	@Expose
	private double goods_amount;
	@Expose
	private List<ExchangeListGoods> goods;

	public List<ExchangeListGoods> getGoods() {
		return goods;
	}

	public void setGoods(List<ExchangeListGoods> goods) {
		this.goods = goods;
	}

	public String getList_id() {
		return list_id;
	}

	public void setList_id(String list_id) {
		this.list_id = list_id;
	}

	public String getList_sn() {
		return list_sn;
	}

	public void setList_sn(String list_sn) {
		this.list_sn = list_sn;
	}

	public double getGoods_amount() {
		return goods_amount;
	}

	public void setGoods_amount(double goods_amount) {
		this.goods_amount = goods_amount;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

}
