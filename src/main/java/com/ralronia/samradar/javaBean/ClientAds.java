/*
 * Holds one launch-page ad as two strings, the image source and the address opened on tap. Both
 * are stored without checks, and either may be null.
 */
package com.ralronia.samradar.javaBean;

import java.io.Serializable;

/**
 * 启动页广告
 */
@SuppressWarnings("serial")
public class ClientAds implements Serializable {

	private String src;// 图片地址
	private String href;// 点击打开的地址

	public String getSrc() {
		return src;
	}

	public void setSrc(String src) {
		this.src = src;
	}

	public String getHref() {
		return href;
	}

	public void setHref(String href) {
		this.href = href;
	}
}
