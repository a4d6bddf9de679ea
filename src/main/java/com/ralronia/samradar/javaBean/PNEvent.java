/*
 * Groups a list of PNEType entries under one date, with isTod marking today or yesterday. getTypes
 * returns the stored list itself, so changes made through it show up in this object.
 */
package com.ralronia.samradar.javaBean;

import java.io.Serializable;
import java.util.List;

public class PNEvent implements Serializable {
	private String date;//日期
	private Integer isTod;// 0 昨天，1 今天
	
	private List<PNEType>  types;//指标列表

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public Integer getIsTod() {
		return isTod;
	}

	public void setIsTod(Integer isTod) {
		this.isTod = isTod;
	}

	public List<PNEType> getTypes() {
		return types;
	}

	public void setTypes(List<PNEType> types) {
		this.types = types;
	}
	
	
}
