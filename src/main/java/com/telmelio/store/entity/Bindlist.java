/*
 * Serializable holder of two BindlistSub lists, one under the deposit_card key and one under
 * credit_card. Either list stays null until its setter runs.
 */
package com.telmelio.store.entity;

import java.io.Serializable;
import java.util.List;

public class Bindlist implements Serializable {

	private static final long serialVersionUID = 1L;

	// 储蓄卡
	private List<BindlistSub> deposit_card;

	// 信用卡
	private List<BindlistSub> credit_card;

	public List<BindlistSub> getDeposit_card() {
		return deposit_card;
	}

	public void setDeposit_card(List<BindlistSub> deposit_card) {
		this.deposit_card = deposit_card;
	}

	public List<BindlistSub> getCredit_card() {
		return credit_card;
	}

	public void setCredit_card(List<BindlistSub> credit_card) {
		this.credit_card = credit_card;
	}

}
