/*
 * Serializable point of a trend series: a String date dt and a ratio.
 */
package com.ralronia.samradar.javaBean;

import java.io.Serializable;

@SuppressWarnings("serial")
public class CompanyHistory implements Serializable{
	/**
	 * "dt":日期
	 */
	private String dt;
	/**
	 * "ratio":趋势
	 */
	private double ratio;
	
	public String getDt() {
		return dt;
	}
	public void setDt(String dt) {
		this.dt = dt;
	}
	public double getRatio() {
		return ratio;
	}
	public void setRatio(double ratio) {
		this.ratio = ratio;
	}
	
}
