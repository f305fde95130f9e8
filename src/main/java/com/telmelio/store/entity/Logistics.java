/*
 * An order's tracking result: carrier name, tracking code, a state string and the list of trace
 * entries. All are read-only here.
 */
package com.telmelio.store.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Tracking of an order (LOGISTICSDETAIL).
 */
public class Logistics implements Serializable {

	private static final long serialVersionUID = 1L;

	private String shipperName;
	private String logisticCode;
	private String state;
	/**
	 * The list may be null; LogisticsDetailAdapter counts a null list as zero rows.
	 */
	private List<LogisticsItem> trace;

	public String getShipperName() {
		return shipperName;
	}

	public String getLogisticCode() {
		return logisticCode;
	}

	public String getState() {
		return state;
	}

	public List<LogisticsItem> getTrace() {
		return trace;
	}

}
