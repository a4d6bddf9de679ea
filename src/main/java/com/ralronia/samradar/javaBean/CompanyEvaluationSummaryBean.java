package com.ralronia.samradar.javaBean;

import java.io.Serializable;

/**
 * The sample shows check and info keys, but this class holds only curr, target and sugg.
 */
@SuppressWarnings("serial")
public class CompanyEvaluationSummaryBean implements Serializable {

	//	{"check": 20161103,
//	"info": [{"sugg": "S",
//		        "target": "S",
//				"rate":"0.08",
//		        "wrate":"0.07",
//	         	"prate":"0.06",
//	        	"pwrate":"0.05"}]
//	 }

//	curr	Float	当前收盘价
//	target	String	收盘价预测方向

	private Double curr;
	private String target;
	/**
	 * sugg and target are short codes, such as "S" in the sample.
	 */
	private String sugg;
	
	public Double getCurr() {
		return curr;
	}
	public void setCurr(Double curr) {
		this.curr = curr;
	}
	public String getTarget() {
		return target;
	}
	public void setTarget(String target) {
		this.target = target;
	}
	public String getSugg() {
		return sugg;
	}
	public void setSugg(String sugg) {
		this.sugg = sugg;
	}
	
}
