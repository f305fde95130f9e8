/*
 * Names one goods entry by goods id, attribute id and list id. All three are strings with getters
 * only, and nothing in this class assigns them.
 */
package com.telmelio.store.entity;

import java.io.Serializable;

/**
 * A goods entry of an exchange list.
 */
public class ExchangeListGoods implements Serializable {

	private static final long serialVersionUID = 1L;

	private String goods_id;
	private String goods_attr_id;
	private String list_id;

	public String getGoods_id() {
		return goods_id;
	}

	public String getGoods_attr_id() {
		return goods_attr_id;
	}

	public String getList_id() {
		return list_id;
	}

}
