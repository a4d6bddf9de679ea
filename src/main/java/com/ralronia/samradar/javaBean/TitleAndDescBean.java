/*
 * Holds a title and a description string; it is built empty or with both values at once.
 */
package com.ralronia.samradar.javaBean;

import java.io.Serializable;

/**
 * 标题与说明
 */
@SuppressWarnings("serial")
public class TitleAndDescBean implements Serializable {

	private String title;
	private String desc;

	public TitleAndDescBean() {
	}

	/**
	 * The parameter order is title then desc; both are Strings, so swapped arguments still
	 * compile.
	 */
	public TitleAndDescBean(String title, String desc) {
		this.title = title;
		this.desc = desc;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
}
