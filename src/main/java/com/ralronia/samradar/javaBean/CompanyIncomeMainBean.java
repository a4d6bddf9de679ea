/*
 * Holds one row of the main business breakdown: a code, the text szh, a ratio and an amount. The
 * two figures are boxed Double and stay null when absent.
 */
package com.ralronia.samradar.javaBean;

import java.io.Serializable;

/**
 * 主营业务构成
 */
@SuppressWarnings("serial")
public class CompanyIncomeMainBean implements Serializable {

	private String code;
	private String szh;
	/**
	 * No range is enforced, so a ratio may be stored on any scale.
	 */
	private Double ratio;
	private Double money;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getSzh() {
		return szh;
	}

	public void setSzh(String szh) {
		this.szh = szh;
	}

	public Double getRatio() {
		return ratio;
	}

	public void setRatio(Double ratio) {
		this.ratio = ratio;
	}

	public Double getMoney() {
		return money;
	}

	public void setMoney(Double money) {
		this.money = money;
	}
}
