/*
 * Describes one brokerage offered for account opening: its display name, icon, description text,
 * opening address, and a flag for whether it is recommended.
 */
package com.ralronia.samradar.javaBean;

import java.io.Serializable;

/**
 * 开户券商
 */
@SuppressWarnings("serial")
public class ClientStockCompanyListBean implements Serializable {

	private String name;
	private String icon;
	private String desc;
	private String open;// 开户地址
	/**
	 * A primitive boolean, so an object whose flag was never set reads as false, meaning not
	 * recommended.
	 */
	private boolean rcmd;// 推荐

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getOpen() {
		return open;
	}

	public void setOpen(String open) {
		this.open = open;
	}

	public boolean isRcmd() {
		return rcmd;
	}

	public void setRcmd(boolean rcmd) {
		this.rcmd = rcmd;
	}
}
