/*
 * Serializable point of a main-fund strength series: a Long dt and a Double val.
 */
package com.ralronia.samradar.javaBean;

import java.io.Serializable;

// "val":	强度
// "dt":	日期

@SuppressWarnings("serial")
public class CompanyCapitalFlowsMainBean implements Serializable {

	/**
	 * dt is numeric, unlike the String dates in several sibling beans.
	 */
	private Long dt;
	private Double val;
	
	public Long getDt() {
		return dt;
	}
	public void setDt(Long dt) {
		this.dt = dt;
	}
	public Double getVal() {
		return val;
	}
	public void setVal(Double val) {
		this.val = val;
	}
	
}
