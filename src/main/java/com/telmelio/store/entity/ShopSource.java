/*
 * One attribute group with a display name, a description and a list of ShopSourceSub sub-items;
 * ShopFeature holds lists of these. The getters and setters only read and store the fields.
 */
package com.telmelio.store.entity;

import java.io.Serializable;
import java.util.List;

public class ShopSource implements Serializable {

	private static final long serialVersionUID = 1L;
	private String desc;
	private String attribute_name;
	private List<ShopSourceSub> sub;

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getAttribute_name() {
		return attribute_name;
	}

	public void setAttribute_name(String attribute_name) {
		this.attribute_name = attribute_name;
	}

	public List<ShopSourceSub> getSub() {
		return sub;
	}

	public void setSub(List<ShopSourceSub> sub) {
		this.sub = sub;
	}

}
