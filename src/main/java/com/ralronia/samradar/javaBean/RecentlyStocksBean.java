/*
 * Holds one recently viewed stock: a code, a Name object and a time string, each with a getter and
 * a setter.
 */
package com.ralronia.samradar.javaBean;

import java.io.Serializable;

/**
 * 最近浏览的股票
 */
@SuppressWarnings("serial")
public class RecentlyStocksBean implements Serializable {

	private String code;
	private Name name;
	/**
	 * Stored as text; no time format is enforced.
	 */
	private String time;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public Name getName() {
		return name;
	}

	public void setName(Name name) {
		this.name = name;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
