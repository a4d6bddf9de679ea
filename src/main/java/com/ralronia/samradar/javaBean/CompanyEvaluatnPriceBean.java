/*
 * Serializable holder for a tips string and six rate values (rate, wrate, prate, pwrate, irate,
 * iwrate). In the sample above the rates sit inside an info object.
 */
package com.ralronia.samradar.javaBean;

import java.io.Serializable;

@SuppressWarnings("serial")
public class CompanyEvaluatnPriceBean implements Serializable {	

//	{
//		"check": 20161103,
//		"info": {
//			"sugg": "S",
//	      "target": "S",
//	      "rate":"0.08",
//	      "wrate":"0.07",
//	      "prate":"0.06",
//				"pwrate":"0.05"
//	    }
//	 	}
    private String tips;
    /**
     * All rates are boxed Doubles; a missing value stays null.
     */
    private Double rate;
    private Double wrate;
    private Double prate;
    private Double pwrate;
    /**
     * irate and iwrate do not appear in the sample above; they remain null whenever the input
     * omits them.
     */
    private Double irate;
    private Double iwrate;
    
	public String getTips() {
		return tips;
	}
	public void setTips(String tips) {
		this.tips = tips;
	}
	public Double getRate() {
		return rate;
	}
	public void setRate(Double rate) {
		this.rate = rate;
	}
	public Double getWrate() {
		return wrate;
	}
	public void setWrate(Double wrate) {
		this.wrate = wrate;
	}
	public Double getPrate() {
		return prate;
	}
	public void setPrate(Double prate) {
		this.prate = prate;
	}
	public Double getPwrate() {
		return pwrate;
	}
	public void setPwrate(Double pwrate) {
		this.pwrate = pwrate;
	}
	public Double getIrate() {
		return irate;
	}
	public void setIrate(Double irate) {
		this.irate = irate;
	}
	public Double getIwrate() {
		return iwrate;
	}
	public void setIwrate(Double iwrate) {
		this.iwrate = iwrate;
	}
}
