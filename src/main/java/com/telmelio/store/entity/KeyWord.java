/*
 * Serializable search keyword paired with the category type it belongs to. Both are strings and
 * stay null until set.
 */
package com.telmelio.store.entity;

import java.io.Serializable;

public class KeyWord implements Serializable{

	private static final long serialVersionUID = 1L;

    // 搜索词所在的分类
    private String cat_type;
    
    // 被搜索的关键词
    private String key;

	public String getCat_type() {
		return cat_type;
	}

	public void setCat_type(String cat_type) {
		this.cat_type = cat_type;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}
}
