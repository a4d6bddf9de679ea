/*
 * A read-only strategy detail: name, avr, crt, a factor list and dated plans, where each PlansBean
 * holds its own PlanBean entries.
 */
package com.ralronia.samradar.javaBean;

import java.io.Serializable;
import java.util.List;

/**
 * 策略详情
 */
@SuppressWarnings("serial")
public class StragegyDetailBean implements Serializable {

	private String name;
	/**
	 * A Double here, while StrategyCollectObtain keeps avr as a String.
	 */
	private Double avr;
	private String crt;
	private List<String> factor;
	private List<PlansBean> plans;

	public String getName() {
		return name;
	}

	public Double getAvr() {
		return avr;
	}

	public String getCrt() {
		return crt;
	}

	public List<String> getFactor() {
		return factor;
	}

	public List<PlansBean> getPlans() {
		return plans;
	}
}
