/*
 * One point of a balance series, made of a boxed Long date and a boxed Double value. Both are null
 * until set, so unboxing them unchecked throws.
 */
package com.ralronia.samradar.javaBean;

import java.io.Serializable;

/**
 * 融资融券差额
 */
@SuppressWarnings("serial")
public class CompanyBalanceLongList implements Serializable {

	private Long date;
	private Double bal;// 融资融券差额

	public Long getDate() {
		return date;
	}

	public void setDate(Long date) {
		this.date = date;
	}

	public Double getBal() {
		return bal;
	}

	public void setBal(Double bal) {
		this.bal = bal;
	}
}
