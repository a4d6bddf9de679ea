/*
 * Holds a collected strategy with a getter and a setter for every field. Unlike
 * StragegyDetailBean, avr is a String and the list is named factors, not factor.
 */
package com.ralronia.samradar.javaBean;

import java.io.Serializable;
import java.util.List;

/**
 * 收藏的策略(本地解析)
 */
@SuppressWarnings("serial")
public class StrategyCollectObtain implements Serializable {

	private String id;
	private String name;
	/**
	 * Stored as text, so any numeric use requires parsing it first.
	 */
	private String avr;
	private String crt;
	private List<String> factors;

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

	public String getAvr() {
		return avr;
	}

	public void setAvr(String avr) {
		this.avr = avr;
	}

	public String getCrt() {
		return crt;
	}

	public void setCrt(String crt) {
		this.crt = crt;
	}

	public List<String> getFactors() {
		return factors;
	}

	public void setFactors(List<String> factors) {
		this.factors = factors;
	}
}
