/*
 * Serializable region whose public id and name fields are read and written directly, without
 * accessors.
 */
package com.telmelio.store.entity;

import java.io.Serializable;

/**
 * 城市区域实体类
 *
 */
public class Region implements Serializable {

	private static final long serialVersionUID = 1L;
	
	/**
	 * 区域(省市区)ID
	 */
	public int region_id;
	
	/**
	 * 区域(省市区)名称
	 */
	public String region_name;
  
}
