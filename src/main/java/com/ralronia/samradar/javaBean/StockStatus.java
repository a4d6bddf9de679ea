/*
 * A read-only status row with a Name object and the boxed numbers stat, t0 and t1.
 */
package com.ralronia.samradar.javaBean;

import java.io.Serializable;

/**
 * 组合中股票的状态; stat null 正常, 0 停牌, 1 涨停, other 跌停
 */
@SuppressWarnings("serial")
public class StockStatus implements Serializable {

	private String code;
	private Name name;
	/**
	 * Boxed, so compare it with equals or check for null before unboxing.
	 */
	private Integer stat;
	private Double t0;
	private Double t1;

	public String getCode() {
		return code;
	}

	public Name getName() {
		return name;
	}

	public Integer getStat() {
		return stat;
	}

	public Double getT0() {
		return t0;
	}

	public Double getT1() {
		return t1;
	}
}
