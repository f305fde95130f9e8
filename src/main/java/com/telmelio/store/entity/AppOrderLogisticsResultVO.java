package com.telmelio.store.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Tracking of an after-sale row (ServiceDetail); acceptTime is epoch ms here.
 */
public class AppOrderLogisticsResultVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String shipperName;
	private String logisticCode;
	private List<LogisticsItem> trace;

	public String getShipperName() {
		return shipperName;
	}

	public String getLogisticCode() {
		return logisticCode;
	}

	public List<LogisticsItem> getTrace() {
		return trace;
	}

}
