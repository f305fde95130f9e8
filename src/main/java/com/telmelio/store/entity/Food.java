/*
 * Serializable goods item with id, name, price, quantity and image as strings, int active and
 * bonus flags, a type string and a FoodAttr list. A nested Params turns list query settings into
 * RequestParams for the loopj HTTP client.
 */
package com.telmelio.store.entity;

import com.telmelio.store.utils.IParams;
import com.loopj.android.http.RequestParams;

import java.io.Serializable;
import java.util.List;

public class Food implements Serializable {

	private static final long serialVersionUID = 1L;

	private int active;

	private int bonus;

	private String goods_id;
	
	private String goods_number;
	
	public String getGoods_number() {
		return goods_number;
	}

	public void setGoods_number(String goods_number) {
		this.goods_number = goods_number;
	}

	private String goods_name;

	private String price;

	private String goods_img;

	private String hdx_type;

	private List<FoodAttr> goods_attr;

	public List<FoodAttr> getGoods_attr() {
		return goods_attr;
	}

	public void setGoods_attr(List<FoodAttr> goods_attr) {
		this.goods_attr = goods_attr;
	}

	public int getActive() {
		return active;
	}

	public void setActive(int active) {
		this.active = active;
	}

	public int getBonus() {
		return bonus;
	}

	public void setBonus(int bonus) {
		this.bonus = bonus;
	}

	public String getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getGoods_img() {
		return goods_img;
	}

	public void setGoods_img(String goods_img) {
		this.goods_img = goods_img;
	}

	public String getHdx_type() {
		return hdx_type;
	}

	public void setHdx_type(String hdx_type) {
		this.hdx_type = hdx_type;
	}

	/**
	 * Returns a fresh Params on each call, so settings made on one request do not carry into
	 * another.
	 */
	public static Params getParams() {
		return new Params();
	}

	/**
	 * Callers set the public fields before calling getParams. Each field defaults to an empty
	 * string except order, which is "0", and languages, which is "1".
	 */
	public static class Params implements Serializable,IParams {

		//请求的参数
		public String page_size = "";// 页大小
		public String page_num = "";// 页数
		public String sort = "";

		public String order = "0";
		public String type = "";
		public String keyword = "";
		public String cat_id = "";
		public String pid = "";
		public String brand_id = "";
		public String languages = "1";

		/**
		 * One RequestParams per Params instance, reused across calls. put replaces a key's earlier
		 * value, so a repeated getParams call resends the current fields without duplicates and
		 * returns the same object.
		 */
		RequestParams ReParams = new RequestParams();

		@Override
		public RequestParams getParams() {

			// All ten keys are put even when empty, so the request carries blank values rather
			// than leaving keys out.
			ReParams.put("page_size", page_size);
			ReParams.put("page_num", page_num);
			ReParams.put("type", type);

			ReParams.put("order", order);
			ReParams.put("sort", sort);
			ReParams.put("keyword", keyword);
			ReParams.put("cat_id", cat_id);

			ReParams.put("pid", pid);
			ReParams.put("brand_id", brand_id);
			ReParams.put("languages", languages);

			return ReParams;
		}

	}

}
