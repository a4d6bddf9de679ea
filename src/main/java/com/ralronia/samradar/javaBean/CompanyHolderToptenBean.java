/*
 * Holds one top-ten shareholder entry: a name, a holding ratio as a boxed Double, and the change
 * as text.
 */
package com.ralronia.samradar.javaBean;

import java.io.Serializable;

/**
 * 十大股东
 */
@SuppressWarnings("serial")
public class CompanyHolderToptenBean implements Serializable {

	private String name;
	private Double ratio;
	private String change;

	/**
	 * Leaves every field null, for code that fills the object through its setters.
	 */
	public CompanyHolderToptenBean() {
	}

	/**
	 * Sets all three fields at once without checks, so null arguments pass straight through.
	 */
	public CompanyHolderToptenBean(String name, Double ratio, String change) {
		this.name = name;
		this.ratio = ratio;
		this.change = change;
	}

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
