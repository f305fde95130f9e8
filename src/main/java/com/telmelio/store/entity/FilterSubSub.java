/*
 * A leaf of the category tree: a category id and a name, both readable and writable. Unlike Filter
 * and FilterSub, it has no child list below it.
 */
package com.telmelio.store.entity;

import java.io.Serializable;

/**
 * Third level of the category tree.
 */
public class FilterSubSub implements Serializable {

	private static final long serialVersionUID = 1L;

	private String cat_id;
	private String cat_name;

	public String getCat_id() {
		return cat_id;
	}

	public void setCat_id(String cat_id) {
		this.cat_id = cat_id;
	}

	public String getCat_name() {
		return cat_name;
	}

	public void setCat_name(String cat_name) {
		this.cat_name = cat_name;
	}

}
