/*
 * A read-only pair of uid and pkey strings, with getters only.
 */
package com.ralronia.samradar.javaBean;

import java.io.Serializable;

@SuppressWarnings("serial")
public class UidPkey implements Serializable {

	private String uid;
	private String pkey;

	public String getUid() {
		return uid;
	}

	public String getPkey() {
		return pkey;
	}
}
