/*
 * Describes one brokerage for trade login: an id, display name, icon and login address. All four
 * are strings, stored and returned as set.
 */
package com.ralronia.samradar.javaBean;

import java.io.Serializable;

/**
 * 交易登录券商
 */
@SuppressWarnings("serial")
public class ClientStockCompanyTradeListBean implements Serializable {

	/**
	 * Kept as a string even when it looks numeric, since no conversion happens here.
	 */
	private String id;
	private String name;
	private String icon;
	private String trade;// 交易登录地址

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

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

	public String getTrade() {
		return trade;
	}

	public void setTrade(String trade) {
		this.trade = trade;
	}
}
