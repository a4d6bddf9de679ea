/*
 * Holds a stock row of four strings; it is built empty or by the four-argument constructor and
 * read through getters.
 */
package com.ralronia.samradar.javaBean;

import java.io.Serializable;

/**
 * 股票: 代码、名称、现价、涨跌幅. Passed to IndustyDetailActivity as the "industry" extra.
 */
@SuppressWarnings("serial")
public class StockBean implements Serializable {

	private String secu;
	private String name;
	/**
	 * price and ratio are text, so they must be parsed, for example with Double.parseDouble,
	 * before any arithmetic.
	 */
	private String price;
	private String ratio;

	public StockBean() {
	}

	/**
	 * The order is secu, name, price, ratio; all are Strings, so swapped arguments still compile.
	 */
	public StockBean(String secu, String name, String price, String ratio) {
		this.secu = secu;
		this.name = name;
		this.price = price;
		this.ratio = ratio;
	}

	public String getSecu() {
		return secu;
	}

	public String getName() {
		return name;
	}

	public String getPrice() {
		return price;
	}

	public String getRatio() {
		return ratio;
	}
}
