/*
 * Holds one combination's base values: ids and text fields, a creation time string, four return
 * figures and a stored flag. Each field is set and read on its own, with no checks.
 */
package com.ralronia.samradar.javaBean;

import java.io.Serializable;

/**
 * 组合基础信息
 */
@SuppressWarnings("serial")
public class CombinationBase implements Serializable {

	private String id;
	private String name;
	private String uid;
	private String unm;// 主理人名称
	private String pkey;
	private String purl;// 主理人头像
	private String desc;
	private String crt;// yyyy-MM-dd HH:mm:ss
	/**
	 * Text here, while CreateComb holds its deal as an int, so a value moves between the two
	 * classes only through conversion.
	 */
	private String deal;
	/**
	 * The four return figures are boxed Double, so a missing value stays null instead of 0.0.
	 * Unboxing one unchecked, as in a double expression, throws NullPointerException.
	 */
	private Double cumre;// 累计收益
	private Double retv;// 日收益
	private Double wekre;// 周收益
	private Double mthre;// 月收益
	/**
	 * A primitive boolean defaults to false, so a combination read without this value counts as
	 * not stored.
	 */
	private boolean stored;// 已收藏

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUnm() {
		return unm;
	}

	public void setUnm(String unm) {
		this.unm = unm;
	}

	public String getPkey() {
		return pkey;
	}

	public void setPkey(String pkey) {
		this.pkey = pkey;
	}

	public String getPurl() {
		return purl;
	}

	public void setPurl(String purl) {
		this.purl = purl;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getCrt() {
		return crt;
	}

	public void setCrt(String crt) {
		this.crt = crt;
	}

	public String getDeal() {
		return deal;
	}

	public void setDeal(String deal) {
		this.deal = deal;
	}

	public Double getCumre() {
		return cumre;
	}

	public void setCumre(Double cumre) {
		this.cumre = cumre;
	}

	public Double getRetv() {
		return retv;
	}

	public void setRetv(Double retv) {
		this.retv = retv;
	}

	public Double getWekre() {
		return wekre;
	}

	public void setWekre(Double wekre) {
		this.wekre = wekre;
	}

	public Double getMthre() {
		return mthre;
	}

	public void setMthre(Double mthre) {
		this.mthre = mthre;
	}

	public boolean isStored() {
		return stored;
	}

	public void setStored(boolean stored) {
		this.stored = stored;
	}
}
