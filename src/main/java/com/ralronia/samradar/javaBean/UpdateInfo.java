/*
 * A read-only update record made of five strings.
 */
package com.ralronia.samradar.javaBean;

import java.io.Serializable;

/**
 * 版本更新信息
 */
@SuppressWarnings("serial")
public class UpdateInfo implements Serializable {

	/**
	 * Compared as text, versions order by character, so "1.10" sorts before "1.9".
	 */
	private String version;
	private String url;
	private String about;
	private String series;
	private String index;

	public String getVersion() {
		return version;
	}

	public String getUrl() {
		return url;
	}

	public String getAbout() {
		return about;
	}

	public String getSeries() {
		return series;
	}

	public String getIndex() {
		return index;
	}
}
