package com.telmelio.store.entity;

import java.io.Serializable;

/**
 * The identifier part of GoodsFeature; no member is read.
 */
public class Identifying implements Serializable {

	private static final long serialVersionUID = 1L;

}
