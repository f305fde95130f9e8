package com.telmelio.store.entity;

import java.io.Serializable;

/**
 * An article (INFORMATION_LIST); sent to the detail screen as a Serializable extra.
 */
public class Information implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;
	private String content;
	private String articleImg;
	private String author;
	/** Epoch milliseconds. */
	private long gmtModified;

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getArticleImg() {
		return articleImg;
	}

	public String getAuthor() {
		return author;
	}

	public long getGmtModified() {
		return gmtModified;
	}

}
