/*
 * Pairs one date string with its list of PlanBean entries; StragegyDetailBean.plans holds a list
 * of these.
 */
package com.ralronia.samradar.javaBean;

import java.io.Serializable;
import java.util.List;

/**
 * 策略某日的股票计划
 */
@SuppressWarnings("serial")
public class PlansBean implements Serializable {

	private String date;
	private List<PlanBean> plan;

	public String getDate() {
		return date;
	}

	public List<PlanBean> getPlan() {
		return plan;
	}
}
