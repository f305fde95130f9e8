package com.telmelio.store.entity;

import java.io.Serializable;

/**
 * An in-app message (MSG_LIST); isRead "0" means unread.
 */
public class UserMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String careContent;
	private String isRead;
	/** Epoch milliseconds; SimpleDateFormat.format(Object) accepts the boxed Long. */
	private long gmtCreated;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getCareContent() {
		return careContent;
	}

	public String getIsRead() {
		return isRead;
	}

	public long getGmtCreated() {
		return gmtCreated;
	}

}
