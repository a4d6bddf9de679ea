/*
 * Serializable daily record for one dated suggestion, holding sugg together with open, close,
 * high-side and low prices, close prices labelled 5, 10 and 20, change figures, totals, and
 * previousPrice. It is a plain getter/setter bean: nothing here computes, validates or
 * cross-checks any value, so every field is only as consistent as the data that fills it.
 */
package com.ralronia.samradar.javaBean;

import java.io.Serializable;

@SuppressWarnings("serial")
public class CompanyEvaluationCsfsuggDailyBean implements Serializable {

//	previousPrice	Float	 预测昨日价格

	private String dt;
	/**
	 * sugg is a free String; this class places no limit on its values.
	 */
	private String sugg;
	/**
	 * Every numeric field is a boxed Double, so an absent value is null, and unboxing it without a
	 * check throws.
	 */
	private Double openPrice; 
	private Double closePrice;
	private Double upPrice;
	private Double lowPrice;
	/**
	 * closePrice5, closePrice10 and closePrice20 are three independent fields that differ only in
	 * suffix; each is set and read on its own.
	 */
	private Double closePrice5;
	private Double closePrice10; 
	private Double closePrice20;
	private Double changes;
	/**
	 * changesPercent is held separately from changes; neither is derived from the other or from
	 * the prices here.
	 */
	private Double changesPercent;
	/**
	 * totalNum is a Double like totalAmt, so counts arrive as floating-point values.
	 */
	private Double totalAmt;
	private Double totalNum;
	private Double previousPrice;
	
	public String getDt() {
		return dt;
	}
	public void setDt(String dt) {
		this.dt = dt;
	}
	public String getSugg() {
		return sugg;
	}
	public void setSugg(String sugg) {
		this.sugg = sugg;
	}
	public Double getOpenPrice() {
		return openPrice;
	}
	public void setOpenPrice(Double openPrice) {
		this.openPrice = openPrice;
	}
	public Double getClosePrice() {
		return closePrice;
	}
	public void setClosePrice(Double closePrice) {
		this.closePrice = closePrice;
	}
	public Double getUpPrice() {
		return upPrice;
	}
	public void setUpPrice(Double upPrice) {
		this.upPrice = upPrice;
	}
	public Double getLowPrice() {
		return lowPrice;
	}
	public void setLowPrice(Double lowPrice) {
		this.lowPrice = lowPrice;
	}
	public Double getClosePrice5() {
		return closePrice5;
	}
	public void setClosePrice5(Double closePrice5) {
		this.closePrice5 = closePrice5;
	}
	public Double getClosePrice10() {
		return closePrice10;
	}
	public void setClosePrice10(Double closePrice10) {
		this.closePrice10 = closePrice10;
	}
	public Double getClosePrice20() {
		return closePrice20;
	}
	public void setClosePrice20(Double closePrice20) {
		this.closePrice20 = closePrice20;
	}
	public Double getChanges() {
		return changes;
	}
	public void setChanges(Double changes) {
		this.changes = changes;
	}
	public Double getChangesPercent() {
		return changesPercent;
	}
	public void setChangesPercent(Double changesPercent) {
		this.changesPercent = changesPercent;
	}
	public Double getTotalAmt() {
		return totalAmt;
	}
	public void setTotalAmt(Double totalAmt) {
		this.totalAmt = totalAmt;
	}
	public Double getTotalNum() {
		return totalNum;
	}
	public void setTotalNum(Double totalNum) {
		this.totalNum = totalNum;
	}
	public Double getPreviousPrice() {
		return previousPrice;
	}
	public void setPreviousPrice(Double previousPrice) {
		this.previousPrice = previousPrice;
	}
}
