package com.ralronia.samradar.javaBean;

import java.io.Serializable;

/**
 * 新闻解读详情; stocks is kept untyped and read back as a stock list.
 */
@SuppressWarnings("serial")
public class NewsLiveReadingDetail implements Serializable {

	private String title;
	private Long dt;
	private String content;
	private String surl;
	private Object stocks;

	public String getTitle() {
		return title;
	}

	public Long getDt() {
		return dt;
	}

	public String getContent() {
		return content;
	}

	public String getSurl() {
		return surl;
	}

	public Object getStocks() {
		return stocks;
	}
}
