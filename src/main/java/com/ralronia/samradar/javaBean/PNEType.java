/*
 * A read-only event-type row: type and tname strings, num and days counts, a Double prob and one
 * EventStock.Message.Stock entry.
 */
package com.ralronia.samradar.javaBean;

import java.io.Serializable;

/**
 * 事件类型
 */
@SuppressWarnings("serial")
public class PNEType implements Serializable {

	private String type;
	private String tname;
	private Integer num;
	private Double prob;
	private Integer days;
	/**
	 * Typed as a nested class of EventStock, so reshaping that class changes how this field
	 * parses.
	 */
	private EventStock.Message.Stock stock;

	public String getType() {
		return type;
	}

	public String getTname() {
		return tname;
	}

	public Integer getNum() {
		return num;
	}

	public Double getProb() {
		return prob;
	}

	public Integer getDays() {
		return days;
	}

	public EventStock.Message.Stock getStock() {
		return stock;
	}
}
