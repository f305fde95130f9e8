package com.telmelio.store.entity;

import java.io.Serializable;

/**
 * A restaurant on the map (RESTAURANT_SEARCH); id is digits as a string.
 */
public class Restaurant implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String restaurantName;
	private double lat;
	private double lng;

	public String getId() {
		return id;
	}

	public String getRestaurantName() {
		return restaurantName;
	}

	public double getLat() {
		return lat;
	}

	public double getLng() {
		return lng;
	}

}
