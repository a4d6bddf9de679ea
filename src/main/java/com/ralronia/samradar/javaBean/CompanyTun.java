/*
 * Holds one stock's quote and turnover: a code, a Name object, price, change ratio and turnover as
 * boxed Double, and the listing date as text.
 */
package com.ralronia.samradar.javaBean;

import java.io.Serializable;

/**
 * 股票行情与换手率
 */
@SuppressWarnings("serial")
public class CompanyTun implements Serializable {

	private String code;
	private Name name;
	/**
	 * Unlike CompanyRtdata, price and ratio here are Double, not String, so values pass between
	 * the two classes only through conversion.
	 */
	private Double price;
	private Double ratio;
	private Double tun;// 换手率
	private String lsdt;// 上市日期 yyyy-MM-dd

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public Name getName() {
		return name;
	}

	public void setName(Name name) {
		this.name = name;
	}

	public Double getPrice() {
		return price;
	}

	public void setPrice(Double price) {
		this.price = price;
	}

	public Double getRatio() {
		return ratio;
	}

	public void setRatio(Double ratio) {
		this.ratio = ratio;
	}

	public Double getTun() {
		return tun;
	}

	public void setTun(Double tun) {
		this.tun = tun;
	}

	public String getLsdt() {
		return lsdt;
	}

	public void setLsdt(String lsdt) {
		this.lsdt = lsdt;
	}
}
