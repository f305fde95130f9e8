/*
 * Holds two lists of ShopSource attribute groups, source and process; the sample data in the field
 * comments shows each group with a name, a description and its sub-items.
 */
package com.telmelio.store.entity;

import java.io.Serializable;
import java.util.List;

public class ShopFeature implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * desc : 美食百科 attribute_name : 美食百科 sub : [{"id":"41","img":"nul","attribute_name":"维生素"
	 * }]
	 */

	private List<ShopSource> source;

	/** desc : 加工标准 attribute_name : 加工标准 sub : [] */

	private List<ShopSource> process;

	public List<ShopSource> getSource() {
		return source;
	}

	public void setSource(List<ShopSource> source) {
		this.source = source;
	}

	public List<ShopSource> getProcess() {
		return process;
	}

	public void setProcess(List<ShopSource> process) {
		this.process = process;
	}

}
