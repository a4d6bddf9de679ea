/*
 * Serializable holder for a date string plus two boxed Double values, equ and idx; being boxed,
 * either one may be null when unset.
 */
package com.ralronia.samradar.javaBean;

import java.io.Serializable;

public class MainRatio implements Serializable{
	private String date;
	private Double equ;
	private Double idx;//0待定，1集中，2均衡 的基础上，再表明数值
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public Double getEqu() {
		return equ;
	}
	public void setEqu(Double equ) {
		this.equ = equ;
	}
	public Double getIdx() {
		return idx;
	}
	public void setIdx(Double idx) {
		this.idx = idx;
	}
	
}
