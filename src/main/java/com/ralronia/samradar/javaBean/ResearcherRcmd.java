/*
 * Serializable holder for one recommendation record. Apart from cpname and src, every field is a
 * String, including numeric-looking ones such as price, ratio and accur, so any arithmetic on them
 * needs parsing first. No serialVersionUID is declared.
 */
package com.ralronia.samradar.javaBean;

import java.io.Serializable;

/** 
 * 投研推荐
 */
public class ResearcherRcmd implements Serializable{
	
	private String ret;//投研id
	private String secu;//股票代码
	private String title;//观点
	private String price;//价格
	private String bio;//简介
	private String autCode;//投研code
	/**
	 * Kept as text, so a value such as "85%" and a value such as "0.85" are both stored unchanged.
	 */
	private String ratio;//准确率
	private String csfr;//理财号
	private String rschname;//证书名
	private String accur;//匹配度
	/**
	 * A Name object rather than a string, unlike rschname, which is plain text.
	 */
	private Name cpname;//返回投研名
	/**
	 * A primitive int, so an unset value reads as 0 rather than null.
	 */
	private int src;
	public String getRet() {
		return ret;
	}
	public void setRet(String ret) {
		this.ret = ret;
	}
	public String getSecu() {
		return secu;
	}
	public void setSecu(String secu) {
		this.secu = secu;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getBio() {
		return bio;
	}
	public void setBio(String bio) {
		this.bio = bio;
	}
	public String getAutCode() {
		return autCode;
	}
	public void setAutCode(String autCode) {
		this.autCode = autCode;
	}
	public String getRatio() {
		return ratio;
	}
	public void setRatio(String ratio) {
		this.ratio = ratio;
	}
	public String getCsfr() {
		return csfr;
	}
	public void setCsfr(String csfr) {
		this.csfr = csfr;
	}
	public String getRschname() {
		return rschname;
	}
	public void setRschname(String rschname) {
		this.rschname = rschname;
	}
	public String getAccur() {
		return accur;
	}
	public void setAccur(String accur) {
		this.accur = accur;
	}
	public int getSrc() {
		return src;
	}
	public void setSrc(int src) {
		this.src = src;
	}
	public Name getCpname() {
		return cpname;
	}
	public void setCpname(Name cpname) {
		this.cpname = cpname;
	}
	
}
