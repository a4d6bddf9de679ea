/*
 * A read-only news list row of four strings and a boxed Long dt; it has getters only, so its
 * fields come from parsing or deserialization.
 */
package com.ralronia.samradar.javaBean;

import java.io.Serializable;

/**
 * 新闻列表项
 */
@SuppressWarnings("serial")
public class NewsTop implements Serializable {

	private String id;
	private String title;
	private String cname;
	private String auth;
	private Long dt;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getCname() {
		return cname;
	}

	public String getAuth() {
		return auth;
	}

	public Long getDt() {
		return dt;
	}
}
