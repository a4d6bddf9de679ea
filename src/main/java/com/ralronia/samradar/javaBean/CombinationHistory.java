package com.ralronia.samradar.javaBean;

import java.io.Serializable;

/**
 * "cmt": 组合走势 分红调整过的值
 "idx": 上证指数走势
 "date": 日期
 */
//				date	String	日期
//				idx	    Number	指数
//				cmt	    Number	组合值

@SuppressWarnings("serial")
public class CombinationHistory implements Serializable{
	
	private String date;
	private Double cmt;
	private Double idx;

	/**
	 * This is the only constructor and it takes all three values. With no no-argument form, every
	 * instance is built through this call.
	 */
	public CombinationHistory(String date, Double cmt, Double idx)
	{
		this.date = date;
		this.cmt = cmt;
		this.idx = idx;
	}
	
	public String getDate() {
		return date;
	}
	
	public void setDate(String date) {
		this.date = date;
	}
	
	public Double getCmt() {
		return cmt;
	}

	public void setCmt(Double cmt) {
		this.cmt = cmt;
	}

	public Double getIdx() {
		return idx;
	}

	public void setIdx(Double idx) {
		this.idx = idx;
	}

}
