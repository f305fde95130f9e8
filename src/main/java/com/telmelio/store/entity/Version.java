/*
 * Holds what the update check returns: the version string, two description texts, the download
 * file and an id.
 */
package com.telmelio.store.entity;

import java.io.Serializable;

/**
 * The latest app version (CHECK_UPDATE); version is "x.y.z" with numeric parts.
 */
public class Version implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Compare part by part as numbers; as plain text "1.10.0" sorts before "1.9.0".
	 */
	private String version;
	private String versionDesc;
	private String file;
	private String desc;
	private int id;

	public String getVersion() {
		return version;
	}

	public String getVersionDesc() {
		return versionDesc;
	}

	public String getFile() {
		return file;
	}

	public String getDesc() {
		return desc;
	}

	public int getId() {
		return id;
	}

}
