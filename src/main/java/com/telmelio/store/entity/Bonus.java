/*
 * Serializable bonus record with an int id and an int face value. Its usable date range and limit
 * description are kept as raw strings, so no date parsing or range check happens here.
 */
package com.telmelio.store.entity;

import java.io.Serializable;

public class Bonus implements Serializable{

	private static final long serialVersionUID = 1L;

    /**
     * This id is an int, unlike the String id in BonuSub, so the two bonus records do not share id
     * values directly.
     */
    private int bonus_id;
    
    // 红包面值，是整数
    private int money;
    
    // 可使用红包的开始时间
    private String use_start_date;
    
    // 可使用红包的结束时间
    private String use_end_date;
    
    // 可使用红包限制条件描述
    private String limit_desc;

	public int getBonus_id() {
		return bonus_id;
	}

	public void setBonus_id(int bonus_id) {
		this.bonus_id = bonus_id;
	}

	public int getMoney() {
		return money;
	}

	public void setMoney(int money) {
		this.money = money;
	}

	public String getUse_start_date() {
		return use_start_date;
	}

	public void setUse_start_date(String use_start_date) {
		this.use_start_date = use_start_date;
	}

	public String getUse_end_date() {
		return use_end_date;
	}

	public void setUse_end_date(String use_end_date) {
		this.use_end_date = use_end_date;
	}

	public String getLimit_desc() {
		return limit_desc;
	}

	public void setLimit_desc(String limit_desc) {
		this.limit_desc = limit_desc;
	}
}
