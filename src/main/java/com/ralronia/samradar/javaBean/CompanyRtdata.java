/*
 * Holds one watchlist quote. It has a code, a Name object, price and change as text, turnover as a
 * Double, two Integer values and a listing date. All fields are plain and unchecked.
 */
package com.ralronia.samradar.javaBean;

import java.io.Serializable;

/**
 * 自选股行情
 */
@SuppressWarnings("serial")
public class CompanyRtdata implements Serializable {

	private String code;
	private Name name;
	private String price;
	private String ratio;// 涨跌幅
	private Double tun;// 换手率
	private Integer pe;// 评分
	/**
	 * A separate field from pe, and the six-argument constructor sets pe but never this one.
	 */
	private Integer score;
	private String lsdt;// 上市日期 yyyy-MM-dd

	/**
	 * Leaves every field null, so the object can be filled through its setters.
	 */
	public CompanyRtdata() {
	}

	/**
	 * Fills six fields. score and lsdt are not parameters, so they stay null until their setters
	 * run.
	 */
	public CompanyRtdata(String code, Name name, String price, String ratio, Double tun, Integer pe) {
		this.code = code;
		this.name = name;
		this.price = price;
		this.ratio = ratio;
		this.tun = tun;
		this.pe = pe;
	}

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

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getRatio() {
		return ratio;
	}

	public void setRatio(String ratio) {
		this.ratio = ratio;
	}

	public Double getTun() {
		return tun;
	}

	public void setTun(Double tun) {
		this.tun = tun;
	}

	public Integer getPe() {
		return pe;
	}

	public void setPe(Integer pe) {
		this.pe = pe;
	}

	public Integer getScore() {
		return score;
	}

	public void setScore(Integer score) {
		this.score = score;
	}

	public String getLsdt() {
		return lsdt;
	}

	public void setLsdt(String lsdt) {
		this.lsdt = lsdt;
	}
}
