package com.ralronia.samradar.javaBean;

import java.io.Serializable;

/**
 * 研报的相关公司; industry maps an industry code to its Name, dto is the industry ranking.
 */
@SuppressWarnings("serial")
public class RelativeCompany implements Serializable {

	private String code;
	private Name name;
	private String price;
	private String ratio;
	private Object industry;
	private Ranking dto;

	public String getCode() {
		return code;
	}

	public Name getName() {
		return name;
	}

	public String getPrice() {
		return price;
	}

	public String getRatio() {
		return ratio;
	}

	public Object getIndustry() {
		return industry;
	}

	public Ranking getDto() {
		return dto;
	}
}
