/*
 * Declares the keys of an AndroidAnnotations shared-preferences store: each method names one
 * stored value and its type, and the @Default annotations give what is returned when nothing has
 * been saved.
 */
package com.telmelio.store.config;

import org.androidannotations.annotations.sharedpreferences.DefaultInt;
import org.androidannotations.annotations.sharedpreferences.DefaultLong;
import org.androidannotations.annotations.sharedpreferences.DefaultString;

/**
 * 参数配置
 */
public interface Config {
	boolean isFirst();

	String account();

	int first();

	@DefaultInt(5000)
	int city_sequence_id();

	String M_SESS();

	String M_TOKEN();
	
	String city();
	
	/**
	 * Its type 1 matches the province rows CityDbManager reads, and chooseCity's type 2 matches
	 * the city rows.
	 */
	@DefaultString("{'id':'6', 'type': '1', 'name': '\u5e7f\u4e1c'}")
	String chooseProvince();
	
	@DefaultString("{'id':'77', 'type': '2', 'name': '\u6df1\u5733'}")
	String chooseCity();

	@DefaultLong(0)
	long backTime();

	boolean isCreateTable();
}
