/*
 * Holds four text values for one analyst, each read and written through a plain getter and setter
 * with no checks, so any of them stays null until set.
 */
package com.ralronia.samradar.javaBean;

import java.io.Serializable;

/**
 * 分析师基础信息
 */
@SuppressWarnings("serial")
public class AnalysisInfo implements Serializable {

	private String name;// 分析师姓名
	private String certn;// 执业证书编号
	private String org;// 所属机构
	/**
	 * Kept as text, and no check here makes it a well-formed address.
	 */
	private String pht;// 头像地址

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCertn() {
		return certn;
	}

	public void setCertn(String certn) {
		this.certn = certn;
	}

	public String getOrg() {
		return org;
	}

	public void setOrg(String org) {
		this.org = org;
	}

	public String getPht() {
		return pht;
	}

	public void setPht(String pht) {
		this.pht = pht;
	}
}
