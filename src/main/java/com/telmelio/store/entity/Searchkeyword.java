package com.telmelio.store.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Hot words and category names for the search screen (GET_KEYWORDS); either may be null.
 */
public class Searchkeyword implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<String> keywords;
	private List<String> categorys;

	public List<String> getKeywords() {
		return keywords;
	}

	public List<String> getCategorys() {
		return categorys;
	}

}
