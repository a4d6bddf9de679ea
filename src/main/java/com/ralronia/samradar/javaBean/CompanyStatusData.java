/*
 * Serializable trading status and quote for one code: the tradt flag, the lsdt date, and prices
 * and changes, all held as Strings as the header comments list.
 */
package com.ralronia.samradar.javaBean;

import java.io.Serializable;

//		tradt	Boolean	是否交易
//		lsdt	string	交收日期
//		chg		String	涨跌额
//		price	String	价格
//		ratio	String	涨跌幅（%）

@SuppressWarnings("serial")
public class CompanyStatusData implements Serializable {

	/**
	 * tradt is a boxed Boolean, so an absent value is null, and unboxing it in a condition throws.
	 */
	private Boolean tradt;
	private String lsdt;
	/**
	 * chg, price and ratio are Strings, so any arithmetic on them needs parsing first, and an
	 * empty or non-numeric value fails at that point.
	 */
	private String chg;
	private String price;
	private String ratio;
	//	openPri	String	开盘价
//	closePri	String	收盘价
//	minPri	String	最低价
//	maxPri	String	最高价
//	code	String	项目编码
	private String closePri ; 
	/**
	 * openPri, minPri and maxPri, like closePri, are plain Strings; nothing here checks that the
	 * minimum is at most the maximum.
	 */
	private String openPri ; 
	private String code;
	private String minPri ;
	private String maxPri ;
	
	public Boolean getTradt() {
		return tradt;
	}
	public void setTradt(Boolean tradt) {
		this.tradt = tradt;
	}
	public String getLsdt() {
		return lsdt;
	}
	public void setLsdt(String lsdt) {
		this.lsdt = lsdt;
	}
	public String getChg() {
		return chg;
	}
	public void setChg(String chg) {
		this.chg = chg;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getRatio() {
		return ratio;
	}
	public void setRatio(String ratio) {
		this.ratio = ratio;
	}
	public String getClosePri() {
		return closePri;
	}
	public void setClosePri(String closePri) {
		this.closePri = closePri;
	}
	public String getOpenPri() {
		return openPri;
	}
	public void setOpenPri(String openPri) {
		this.openPri = openPri;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getMinPri() {
		return minPri;
	}
	public void setMinPri(String minPri) {
		this.minPri = minPri;
	}
	public String getMaxPri() {
		return maxPri;
	}
	public void setMaxPri(String maxPri) {
		this.maxPri = maxPri;
	}
	
}
