/*
 * Describes one cart line: the goods, its quantity, price and attributes. The goods fields have
 * setters so a line can be built by hand, while rec_id and active have getters only and stay unset
 * on such a line.
 */
package com.telmelio.store.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A v1 cart line; also built by the score screens to order one goods.
 */
public class Shipping implements Serializable {

	private static final long serialVersionUID = 1L;

	private String rec_id;
	/**
	 * Boxed, so a hand-built line that never calls setGoods_id reports null rather than 0.
	 */
	private Integer goods_id;
	private String goods_name;
	private String goods_img;
	private int goods_number;
	private String price;
	private int active;
	private List<FoodAttr> goods_attr_info;

	public String getRec_id() {
		return rec_id;
	}

	public Integer getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(Integer goods_id) {
		this.goods_id = goods_id;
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

	public int getGoods_number() {
		return goods_number;
	}

	public void setGoods_number(int goods_number) {
		this.goods_number = goods_number;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public int getActive() {
		return active;
	}

	public List<FoodAttr> getGoods_attr_info() {
		return goods_attr_info;
	}

	/**
	 * Takes an ArrayList while the getter returns a plain List; the list passed in is stored, not
	 * copied.
	 */
	public void setGoods_attr_info(ArrayList<FoodAttr> goods_attr_info) {
		this.goods_attr_info = goods_attr_info;
	}

}
