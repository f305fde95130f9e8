package com.telmelio.store.entity;

import java.io.Serializable;

/**
 * A payment option of OrderPayinfo; no member is read.
 */
public class PayinfoSub implements Serializable {

	private static final long serialVersionUID = 1L;

}
