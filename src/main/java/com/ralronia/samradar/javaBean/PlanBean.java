/*
 * A read-only stock entry inside one day's plan; PlansBean.plan holds a list of these.
 */
package com.ralronia.samradar.javaBean;

import java.io.Serializable;
import java.util.List;

/**
 * 策略中的单只股票
 */
@SuppressWarnings("serial")
public class PlanBean implements Serializable {

	private String code;
	/**
	 * A Name object, so its text is read through the szh or en field.
	 */
	private Name cpname;
	private String acname;
	private Double ar;
	/**
	 * A List reference that can be null, so check it before iterating.
	 */
	private List<String> tag;
	private Integer d;

	public String getCode() {
		return code;
	}

	public Name getCpname() {
		return cpname;
	}

	public String getAcname() {
		return acname;
	}

	public Double getAr() {
		return ar;
	}

	public List<String> getTag() {
		return tag;
	}

	public Integer getD() {
		return d;
	}
}
