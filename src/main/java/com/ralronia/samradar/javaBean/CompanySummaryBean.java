/*
 * Holds one company's summary figures (listing details, main-business text and share structure) in
 * a serializable bean that is filled through its setters and read through its getters. Every field
 * is a boxed type or a String, so each one starts as null and stays null until its setter runs.
 * Nothing is computed or checked, so the holder count, its change and the per-holder average are
 * separate values that callers must keep consistent. No serialVersionUID is declared, so Java
 * derives one from the class shape, and adding or changing a field stops older serialized
 * instances from being read.
 */
package com.ralronia.samradar.javaBean;

import java.io.Serializable;

/**
 * 公司-概要-数据
 * 
 */
@SuppressWarnings("serial")
public class CompanySummaryBean implements Serializable{
	//股票名称
	private String name;
	//上市日期
	private Long ipoDate;
	//发行价
	private Double pubPrice;
	//发行量
	private Integer pubAmt;
	//发行区域
	private String pubArea;
	//主营业务
	private String desc;
	
	//股本变动
	private Long shareUpt;
	//总股本
	private Long totalShare;
	//流通股
	private Long capiShare;
	//股东户数
	private Long shareHolders;
	//股东户数变化
	private Long shareHoldersChg;
	//户均持股
	private Double avgShare;
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public Long getIpoDate() {
		return ipoDate;
	}
	public void setIpoDate(Long ipoDate) {
		this.ipoDate = ipoDate;
	}
	public Double getPubPrice() {
		return pubPrice;
	}
	public void setPubPrice(Double pubPrice) {
		this.pubPrice = pubPrice;
	}
	/**
	 * The issue amount is an Integer while the share counts below are Long, so a value above
	 * 2,147,483,647 fits those fields but not this one.
	 */
	public Integer getPubAmt() {
		return pubAmt;
	}
	public void setPubAmt(Integer pubAmt) {
		this.pubAmt = pubAmt;
	}
	public String getPubArea() {
		return pubArea;
	}
	public void setPubArea(String pubArea) {
		this.pubArea = pubArea;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}


	public Long getShareUpt() {
		return shareUpt;
	}
	public void setShareUpt(Long shareUpt) {
		this.shareUpt = shareUpt;
	}
	public Long getTotalShare() {
		return totalShare;
	}
	public void setTotalShare(Long totalShare) {
		this.totalShare = totalShare;
	}
	public Long getCapiShare() {
		return capiShare;
	}
	public void setCapiShare(Long capiShare) {
		this.capiShare = capiShare;
	}
	public Long getShareHolders() {
		return shareHolders;
	}
	public void setShareHolders(Long shareHolders) {
		this.shareHolders = shareHolders;
	}
	public Long getShareHoldersChg() {
		return shareHoldersChg;
	}
	public void setShareHoldersChg(Long shareHoldersChg) {
		this.shareHoldersChg = shareHoldersChg;
	}
	/**
	 * avgShare is stored, not derived, so setting totalShare or shareHolders leaves it unchanged.
	 */
	public Double getAvgShare() {
		return avgShare;
	}
	public void setAvgShare(Double avgShare) {
		this.avgShare = avgShare;
	}
	
	
}
