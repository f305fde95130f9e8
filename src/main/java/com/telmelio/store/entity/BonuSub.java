/*
 * Serializable record of one bonus with a String id, its amount as a double and a separately
 * supplied display string. Nothing here keeps that string in step with the number.
 */
package com.telmelio.store.entity;

import java.io.Serializable;

public class BonuSub implements Serializable{

	private static final long serialVersionUID = 1L;
	
	// 红包id
	private String bonus_id;
	
	// 红包的金额
	private double bonus_money;
	
	// 红包金额的货币格式化
	private String format_bonus_money;

	public String getBonus_id() {
		return bonus_id;
	}

	public void setBonus_id(String bonus_id) {
		this.bonus_id = bonus_id;
	}

	public double getBonus_money() {
		return bonus_money;
	}

	public void setBonus_money(double bonus_money) {
		this.bonus_money = bonus_money;
	}

	public String getFormat_bonus_money() {
		return format_bonus_money;
	}

	public void setFormat_bonus_money(String format_bonus_money) {
		this.format_bonus_money = format_bonus_money;
	}
}
