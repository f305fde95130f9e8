package com.telmelio.store.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A region with the places of origin in it.
 */
public class Places implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;

	private ArrayList<FoodPlaceSub> sub;

	public String getName() {
		return name;
	}

	public ArrayList<FoodPlaceSub> getSub() {
		return sub;
	}
}
