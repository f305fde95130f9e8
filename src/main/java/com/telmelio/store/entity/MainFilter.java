/*
 * Serializable filter set pairing a list of Filter categories with a list of ListSrote conditions
 * under the require key. Both lists stay null until set.
 */
package com.telmelio.store.entity;

import java.io.Serializable;
import java.util.List;

public class MainFilter implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private List<Filter> category;
	
	private List<ListSrote> require;

	public List<Filter> getCategory() {
		return category;
	}

	public void setCategory(List<Filter> category) {
		this.category = category;
	}

	public List<ListSrote> getRequire() {
		return require;
	}

	public void setRequire(List<ListSrote> require) {
		this.require = require;
	}
}
