/*
 * Holds one industry member row; its name is a Name object with szh and en strings, not a plain
 * String as in StockBean.
 */
package com.ralronia.samradar.javaBean;

import java.io.Serializable;

/**
 * 行业成分股
 */
@SuppressWarnings("serial")
public class IndustryDetail implements Serializable {

	private String secu;
	private Name name;
	/**
	 * price and ratio are boxed Doubles, so they may be null when not supplied.
	 */
	private Double price;
	private Double ratio;
	private String lsdt;// 上市日期 yyyy-MM-dd

	public String getSecu() {
		return secu;
	}

	public void setSecu(String secu) {
		this.secu = secu;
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

	public String getLsdt() {
		return lsdt;
	}

	/**
	 * Stores any string; the yyyy-MM-dd form is not checked.
	 */
	public void setLsdt(String lsdt) {
		this.lsdt = lsdt;
	}
}
