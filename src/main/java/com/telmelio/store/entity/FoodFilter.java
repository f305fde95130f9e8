package com.telmelio.store.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The side filter's choices for the current list (FOOD_LIST_LINKFILTER): places of origin and brands.
 */
public class FoodFilter implements Serializable {

	private static final long serialVersionUID = 1L;

	private ArrayList<Places> place;

	private ArrayList<Brand> brand;

	public List<Places> getPlace() {
		return place;
	}

	public ArrayList<Brand> getBrand() {
		return brand;
	}
}
