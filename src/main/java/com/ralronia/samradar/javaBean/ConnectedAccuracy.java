/*
 * Serializable holder grouping three UpDown values for day, week and month periods; any field left
 * unset is null.
 */
package com.ralronia.samradar.javaBean;

import java.io.Serializable;

public class ConnectedAccuracy implements Serializable{
	
	private UpDown day;
	private UpDown week;//七日
	private UpDown month;//一个月
	
	public UpDown getDay() {
		return day;
	}
	public void setDay(UpDown day) {
		this.day = day;
	}
	public UpDown getWeek() {
		return week;
	}
	public void setWeek(UpDown week) {
		this.week = week;
	}
	public UpDown getMonth() {
		return month;
	}
	public void setMonth(UpDown month) {
		this.month = month;
	}
}
