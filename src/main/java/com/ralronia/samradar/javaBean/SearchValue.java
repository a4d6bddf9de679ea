/*
 * Built through its three-argument constructor; only code and name can be read back through
 * getters.
 */
package com.ralronia.samradar.javaBean;

import java.io.Serializable;

/**
 * 自选股/搜索结果中的一只股票
 */
@SuppressWarnings("serial")
public class SearchValue implements Serializable {

	private String userid;
	private String code;
	private String name;

	/**
	 * All three parameters are Strings, in the order userid, code, name, so swapped arguments
	 * still compile.
	 */
	public SearchValue(String userid, String code, String name) {
		this.userid = userid;
		this.code = code;
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}
}
