/*
 * A read-only revenue row: it has no setters or constructor, so only reflection-based parsing or
 * deserialization fills its fields.
 */
package com.ralronia.samradar.javaBean;

import java.io.Serializable;

/**
 * 模拟股票-收益明细
 */
@SuppressWarnings("serial")
public class MockStockRevenue implements Serializable {

	private Double value;
	private String state;
	private Long date;
	private Double rate;

	public Double getValue() {
		return value;
	}

	public String getState() {
		return state;
	}

	public Long getDate() {
		return date;
	}

	public Double getRate() {
		return rate;
	}
}
