/*
 * A read-only industry row with a code, two Name objects (name and sname) and a boxed Double
 * change that may be null.
 */
package com.ralronia.samradar.javaBean;

import java.io.Serializable;

/**
 * 行业排行
 */
@SuppressWarnings("serial")
public class Top implements Serializable {

	private String code;
	private Name name;
	private Double change;
	private Name sname;

	public String getCode() {
		return code;
	}

	public Name getName() {
		return name;
	}

	public Double getChange() {
		return change;
	}

	public Name getSname() {
		return sname;
	}
}
