/*
 * A node of the middle category level, holding a name, an id and its FilterSubSub children. As in
 * Filter, cat_id can be written but has no getter, while the name and the child list can be both
 * read and set.
 */
package com.telmelio.store.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Second level of the category tree.
 */
public class FilterSub implements Serializable {

	private static final long serialVersionUID = 1L;

	private String cat_id;
	private String cat_name;
	private List<FilterSubSub> sub;

	public void setCat_id(String cat_id) {
		this.cat_id = cat_id;
	}

	public String getCat_name() {
		return cat_name;
	}

	public void setCat_name(String cat_name) {
		this.cat_name = cat_name;
	}

	public List<FilterSubSub> getSub() {
		return sub;
	}

	public void setSub(List<FilterSubSub> sub) {
		this.sub = sub;
	}

}
