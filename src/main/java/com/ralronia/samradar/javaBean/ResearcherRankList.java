/*
 * A read-only analyst ranking row that holds two Name objects, name and certName.
 */
package com.ralronia.samradar.javaBean;

import java.io.Serializable;

/**
 * 分析师排行
 */
@SuppressWarnings("serial")
public class ResearcherRankList implements Serializable {

	private String code;
	/**
	 * A String, so sorting on it as text puts "10" before "2".
	 */
	private String rank;
	private Name name;
	private Name certName;
	private String purl;
	private Double v;

	public String getCode() {
		return code;
	}

	public String getRank() {
		return rank;
	}

	public Name getName() {
		return name;
	}

	public Name getCertName() {
		return certName;
	}

	public String getPurl() {
		return purl;
	}

	public Double getV() {
		return v;
	}
}
