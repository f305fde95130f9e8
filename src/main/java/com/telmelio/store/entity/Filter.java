/*
 * A node of the top category level, holding a name, an id and its FilterSub children. cat_id has a
 * setter but no getter, so the id can be set here but never read back from this class.
 */
package com.telmelio.store.entity;

import java.io.Serializable;
import java.util.List;

/**
 * First level of the category tree.
 */
public class Filter implements Serializable {

	private static final long serialVersionUID = 1L;

	private String cat_id;
	private String cat_name;
	private List<FilterSub> sub;

	public void setCat_id(String cat_id) {
		this.cat_id = cat_id;
	}

	public String getCat_name() {
		return cat_name;
	}

	public void setCat_name(String cat_name) {
		this.cat_name = cat_name;
	}

	public List<FilterSub> getSub() {
		return sub;
	}

	public void setSub(List<FilterSub> sub) {
		this.sub = sub;
	}

}
