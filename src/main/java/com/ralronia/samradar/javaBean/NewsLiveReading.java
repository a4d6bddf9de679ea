/*
 * A read-only list item of six fields, filled only by reflection-based parsing; dt is a boxed
 * Long, so it may be null.
 */
package com.ralronia.samradar.javaBean;

import java.io.Serializable;

/**
 * 新闻解读列表项
 */
@SuppressWarnings("serial")
public class NewsLiveReading implements Serializable {

	private String id;
	private String title;
	private String sum;
	private String url;
	/**
	 * url and surl are separate strings, and neither is derived from the other.
	 */
	private String surl;
	private Long dt;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getSum() {
		return sum;
	}

	public String getUrl() {
		return url;
	}

	public String getSurl() {
		return surl;
	}

	public Long getDt() {
		return dt;
	}
}
