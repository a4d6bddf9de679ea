/*
 * Serializable holder for the latest capital flows: inflow and outflow for main funds (min, mout)
 * and retail funds (rin, rout), in yuan per the header comment.
 */
package com.ralronia.samradar.javaBean;

import java.io.Serializable;

// "min": 主力资金流入 (元)
// "mout":主力资金流出 (元)
// "rin":	 散户资金流入 (元)
// "rout":	散户资金流出（元）

@SuppressWarnings("serial")
public class CompanyCapitalFlowsLatestBean implements Serializable{

	/**
	 * All four amounts are boxed Doubles; a missing value stays null, and this class derives no
	 * net figures.
	 */
	private Double min;
	private Double mout;
	private Double rin;
	private Double rout;
	
	public Double getMin() {
		return min;
	}
	public void setMin(Double min) {
		this.min = min;
	}
	public Double getMout() {
		return mout;
	}
	public void setMout(Double mout) {
		this.mout = mout;
	}
	public Double getRin() {
		return rin;
	}
	public void setRin(Double rin) {
		this.rin = rin;
	}
	public Double getRout() {
		return rout;
	}
	public void setRout(Double rout) {
		this.rout = rout;
	}
	
}
