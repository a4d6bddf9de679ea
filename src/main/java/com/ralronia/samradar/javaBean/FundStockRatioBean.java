/*
 * Holds one fund-holding entry: a name, a ratio and a change, each stored and returned unchanged
 * by its setter and getter.
 */
package com.ralronia.samradar.javaBean;

import java.io.Serializable;

/**
 * 基金持股
 */
@SuppressWarnings("serial")
public class FundStockRatioBean implements Serializable {

	private String name;
	/**
	 * Boxed, so it stays null until a value is set.
	 */
	private Double ratio;
	private String change;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Double getRatio() {
		return ratio;
	}

	public void setRatio(Double ratio) {
		this.ratio = ratio;
	}

	public String getChange() {
		return change;
	}

	public void setChange(String change) {
		this.change = change;
	}
}
