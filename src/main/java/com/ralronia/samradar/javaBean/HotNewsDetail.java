/*
 * Holds one news detail as five string fields, each null until set and stored and returned
 * unchanged.
 */
package com.ralronia.samradar.javaBean;

import java.io.Serializable;

/**
 * 新闻详情
 */
@SuppressWarnings("serial")
public class HotNewsDetail implements Serializable {

	private String t;// 标题
	private String auth;
	private String dt;
	private String sum;// 正文
	/**
	 * Kept as a plain String; nothing here checks that it is a well-formed URL.
	 */
	private String url;

	public String getT() {
		return t;
	}

	public void setT(String t) {
		this.t = t;
	}

	public String getAuth() {
		return auth;
	}

	public void setAuth(String auth) {
		this.auth = auth;
	}

	public String getDt() {
		return dt;
	}

	public void setDt(String dt) {
		this.dt = dt;
	}

	public String getSum() {
		return sum;
	}

	public void setSum(String sum) {
		this.sum = sum;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
