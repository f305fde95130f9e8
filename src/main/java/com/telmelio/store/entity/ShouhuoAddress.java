/*
 * Carries a delivery address in two naming schemes at once, so a reader should use the getters of
 * the scheme its list was parsed from. All fields have getters except is_default_address, which
 * only has a setter.
 */
package com.telmelio.store.entity;

import java.io.Serializable;

/**
 * A delivery address. The camelCase members come from ADDL_LIST (AddressListActivity and the editors);
 * the snake_case ones are the v1 address list read by InputOrderActivity and OrderAddressListActivity.
 */
public class ShouhuoAddress implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String consignee;
	private String mobile;
	private String address;
	/**
	 * Numeric region ids in the camelCase scheme, while the snake_case scheme gives province_id
	 * and city_id as strings.
	 */
	private int province;
	private int city;
	private int district;
	private String provinceStr;
	private String cityStr;
	private String districtStr;
	/**
	 * The default flag is a string in this scheme; the snake_case scheme uses the int
	 * is_default_address.
	 */
	private String isDefault;
	private String address_id;
	private String province_id;
	private String city_id;
	private String province_name;
	private String city_name;
	private String district_name;
	private int is_default_address;

	public String getId() {
		return id;
	}

	public String getConsignee() {
		return consignee;
	}

	public String getMobile() {
		return mobile;
	}

	public String getAddress() {
		return address;
	}

	public int getProvince() {
		return province;
	}

	public int getCity() {
		return city;
	}

	public int getDistrict() {
		return district;
	}

	public String getProvinceStr() {
		return provinceStr;
	}

	public String getCityStr() {
		return cityStr;
	}

	public String getDistrictStr() {
		return districtStr;
	}

	public String getIsDefault() {
		return isDefault;
	}

	public String getAddress_id() {
		return address_id;
	}

	public String getProvince_id() {
		return province_id;
	}

	public String getCity_id() {
		return city_id;
	}

	public String getProvince_name() {
		return province_name;
	}

	public String getCity_name() {
		return city_name;
	}

	public String getDistrict_name() {
		return district_name;
	}

	/**
	 * Write-only: the class has no getter for this value.
	 */
	public void setIs_default_address(int is_default_address) {
		this.is_default_address = is_default_address;
	}

}
