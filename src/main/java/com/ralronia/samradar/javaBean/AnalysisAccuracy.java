/*
 * Serializable holder grouping three Accept count pairs for the periods named in its field
 * comments; each stays null until it is set.
 */
package com.ralronia.samradar.javaBean;

import java.io.Serializable;

public class AnalysisAccuracy implements Serializable{
	
	private Accept week;//七日
	private Accept month;//一个月
	private Accept hyr;//半年
	public Accept getWeek() {
		return week;
	}
	public void setWeek(Accept week) {
		this.week = week;
	}
	public Accept getMonth() {
		return month;
	}
	public void setMonth(Accept month) {
		this.month = month;
	}
	public Accept getHyr() {
		return hyr;
	}
	public void setHyr(Accept hyr) {
		this.hyr = hyr;
	}
	
}
