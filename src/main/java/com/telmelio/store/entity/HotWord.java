package com.telmelio.store.entity;

import java.io.Serializable;

/**
 * A hot search word (HOT_WORD) and the page it leads to; type "1" marks the word that fills the
 * search box instead of being a button.
 */
public class HotWord implements Serializable {

	private static final long serialVersionUID = 1L;

	private String key_words;

	private String key_url;

	private String type;

	public String getKey_words() {
		return key_words;
	}

	public String getKey_url() {
		return key_url;
	}

	public String getType() {
		return type;
	}
}
