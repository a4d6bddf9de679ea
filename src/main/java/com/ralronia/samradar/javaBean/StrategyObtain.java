/*
 * Holds a strategy's id, name and avr; id and name have setters, but avr does not.
 */
package com.ralronia.samradar.javaBean;

import java.io.Serializable;

/**
 * 收藏的策略
 */
@SuppressWarnings("serial")
public class StrategyObtain implements Serializable {

	private String id;
	private String name;
	/**
	 * A boxed Double, so it can be null.
	 */
	private Double avr;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Double getAvr() {
		return avr;
	}
}
