/*
 * Groups one position adjustment of a combination: its name, a description and a list of
 * StockStatus entries.
 */
package com.ralronia.samradar.javaBean;

import java.io.Serializable;
import java.util.List;

/**
 * 组合调仓数据
 */
@SuppressWarnings("serial")
public class CombinationAdjust implements Serializable {

	private String name;
	private String desc;
	private List<StockStatus> secus;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public List<StockStatus> getSecus() {
		return secus;
	}

	/**
	 * Stores the given list reference itself, so later changes the caller makes to that list show
	 * through getSecus.
	 */
	public void setSecus(List<StockStatus> secus) {
		this.secus = secus;
	}
}
