/*
 * Holds one announcement of the same type: stock code, company name, title and time. All four are
 * plain strings, returned as set.
 */
package com.ralronia.samradar.javaBean;

import java.io.Serializable;

/**
 * 同类公告
 */
@SuppressWarnings("serial")
public class AnnounceSameTyp implements Serializable {

	private String secu;
	private String name;
	private String title;
	private String dt;// yyyy-MM-dd HH:mm:ss

	public String getSecu() {
		return secu;
	}

	public void setSecu(String secu) {
		this.secu = secu;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDt() {
		return dt;
	}

	/**
	 * Nothing is parsed on set, so a value that does not follow the commented pattern is stored
	 * unchanged.
	 */
	public void setDt(String dt) {
		this.dt = dt;
	}
}
