/*
 * Wraps one page of goods rows together with its paging figures, read only through getters.
 */
package com.telmelio.store.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A page of goods: result rows plus paging (lastPage, pageSize, totalCount).
 */
public class ResultOfGoods implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * getResult returns this list itself, so changes a caller makes show here too.
	 */
	private ArrayList<Goods> result;
	private boolean lastPage;
	private int pageSize;
	private int totalCount;

	public ArrayList<Goods> getResult() {
		return result;
	}

	public boolean getLastPage() {
		return lastPage;
	}

	public int getPageSize() {
		return pageSize;
	}

	public int getTotalCount() {
		return totalCount;
	}

}
