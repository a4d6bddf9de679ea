/*
 * Pairs a stock code with its trading state. stat is a boxed Integer so that null can mean normal,
 * alongside the three coded states.
 */
package com.ralronia.samradar.javaBean;

import java.io.Serializable;

/**
 * 组合成分股的交易状态
 */
@SuppressWarnings("serial")
public class Combstatus implements Serializable {

	private String code;
	private Integer stat;// null 正常, 0 停牌, 1 涨停, 2 跌停

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public Integer getStat() {
		return stat;
	}

	public void setStat(Integer stat) {
		this.stat = stat;
	}
}
