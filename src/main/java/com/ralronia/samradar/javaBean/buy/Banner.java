/*
 * A read-only banner entry: an Integer type that sets how rid is used, plus url and mark strings
 * and an Integer share.
 */
package com.ralronia.samradar.javaBean.buy;

import java.io.Serializable;

/**
 * 首页轮播图: type 1 无动作, 2 组合(rid 为组合id), 3 网页(rid 为链接)
 */
@SuppressWarnings("serial")
public class Banner implements Serializable {

	/**
	 * Boxed, so compare it with equals or check for null first; comparing it with == against an
	 * int unboxes it and throws on null.
	 */
	private Integer type;
	private String url;
	private String rid;
	private String mark;
	private Integer share;

	public Integer getType() {
		return type;
	}

	public String getUrl() {
		return url;
	}

	public String getRid() {
		return rid;
	}

	public String getMark() {
		return mark;
	}

	public Integer getShare() {
		return share;
	}
}
