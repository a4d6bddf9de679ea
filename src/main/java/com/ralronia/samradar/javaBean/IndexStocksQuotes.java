/*
 * Holds one constituent quote row: code, name and tick as Strings, and price and rate as boxed
 * Doubles that may be null.
 */
package com.ralronia.samradar.javaBean;

import java.io.Serializable;

/**
 * 指数成分股行情
 */
@SuppressWarnings("serial")
public class IndexStocksQuotes implements Serializable {

	/**
	 * Separate from tick, so setting one never updates the other.
	 */
	private String code;
	private String name;
	private String tick;// 股票代码
	private Double price;
	private Double rate;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTick() {
		return tick;
	}

	public void setTick(String tick) {
		this.tick = tick;
	}

	public Double getPrice() {
		return price;
	}

	public void setPrice(Double price) {
		this.price = price;
	}

	public Double getRate() {
		return rate;
	}

	public void setRate(Double rate) {
		this.rate = rate;
	}
}
