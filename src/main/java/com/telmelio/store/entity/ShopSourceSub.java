/*
 * Describes one step as text with its picture list, a link and a video, read through getters only.
 */
package com.telmelio.store.entity;

import java.io.Serializable;
import java.util.List;

/**
 * One step of a restaurant's source/process (ShopSource).
 */
public class ShopSourceSub implements Serializable {

	private static final long serialVersionUID = 1L;

	private String attr_value;
	/**
	 * Several pictures per step; the getter returns the list as stored.
	 */
	private List<String> image;
	private String url;
	private String video;

	public String getAttr_value() {
		return attr_value;
	}

	public List<String> getImage() {
		return image;
	}

	public String getUrl() {
		return url;
	}

	public String getVideo() {
		return video;
	}

}
