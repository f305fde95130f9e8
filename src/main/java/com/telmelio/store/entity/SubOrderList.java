/*
 * A sub-order entry holding a list id, a status string and the ordered goods, along with two int
 * positions. postion and subPostion are not in the sample JSON shown in the field comment, so they
 * stay 0 unless something calls their setters.
 */
package com.telmelio.store.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class SubOrderList implements Serializable {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Plain int, so it defaults to 0 until setSubPostion is called.
	 */
	private int subPostion;

	public int getSubPostion() {
		return subPostion;
	}

	public void setSubPostion(int subPostion) {
		this.subPostion = subPostion;
	}

	/** list_id : 123456 status : 0 goods : [{"goods_name":"员都器具和却","goods_number":4}] */

	private int postion;
	private String list_id;
	/**
	 * The status is kept as a String even though the sample value is the number 0.
	 */
	private String status;
	private ArrayList<SubGoods> goods;

	public int getPostion() {
		return postion;
	}

	public void setPostion(int postion) {
		this.postion = postion;
	}

	public String getList_id() {
		return list_id;
	}

	public void setList_id(String list_id) {
		this.list_id = list_id;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * This returns the concrete ArrayList itself, so a caller that edits it changes this object's
	 * goods.
	 */
	public ArrayList<SubGoods> getGoods() {
		return goods;
	}

	public void setGoods(ArrayList<SubGoods> goods) {
		this.goods = goods;
	}

}
