/*
 * Serializable goods detail holding one Identifying value and two ShopSource lists, under the
 * source and process keys.
 */
package com.telmelio.store.entity;

import java.io.Serializable;
import java.util.List;

//商品详情中识别 来源 加工 实体类
public class GoodsFeature implements Serializable {

	private static final long serialVersionUID = 1L;

	private Identifying feature;
	
	private List<ShopSource> source;
	
	private List<ShopSource> process;

	/**
	 * The accessors are named identifier but read and write the field feature, which is the name
	 * that field-based JSON mapping such as Gson's uses.
	 */
	public Identifying getIdentifier() {
		return feature;
	}

	public void setIdentifier(Identifying feature) {
		this.feature = feature;
	}

	public List<ShopSource> getSource() {
		return source;
	}

	public void setSource(List<ShopSource> source) {
		this.source = source;
	}

	public List<ShopSource> getProcess() {
		return process;
	}

	public void setProcess(List<ShopSource> process) {
		this.process = process;
	}
}
