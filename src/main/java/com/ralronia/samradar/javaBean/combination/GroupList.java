/*
 * Serializable holder for a group record with nine fields, one of them a list of Secus entries.
 * The fields are reached through plain getter and setter pairs, and toString prints every field
 * for logging. Numeric fields are boxed, so null means the value was never set.
 */
package com.ralronia.samradar.javaBean.combination;

import java.io.Serializable;
import java.util.List;

public class GroupList implements Serializable{

	private String id;
	private String name;
	private String abbr;
	private String crt;
	private Double rtv;
	private Integer deal;
	private String uid;
	/**
	 * setSecus keeps the caller's list reference and getSecus hands the same reference back, so
	 * changes made through either are seen by both; the field is null until set.
	 */
	private List<Secus> secus;
	private String unm;

	public String getUnm() {
		return unm;
	}

	public void setUnm(String unm) {
		this.unm = unm;
	}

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

	public String getAbbr() {
		return abbr;
	}

	public void setAbbr(String abbr) {
		this.abbr = abbr;
	}

	public String getCrt() {
		return crt;
	}

	public void setCrt(String crt) {
		this.crt = crt;
	}

	public Double getRtv() {
		return rtv;
	}

	public void setRtv(Double rtv) {
		this.rtv = rtv;
	}

	public Integer getDeal() {
		return deal;
	}

	public void setDeal(Integer deal) {
		this.deal = deal;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public List<Secus> getSecus() {
		return secus;
	}

	public void setSecus(List<Secus> secus) {
		this.secus = secus;
	}

	/**
	 * String concatenation turns null fields into the text null, and the list is printed through
	 * its own toString.
	 */
	@Override
	public String toString() {
		return "GroupList [id=" + id + ", name=" + name + ", abbr=" + abbr + ", crt=" + crt + ", rtv=" + rtv + ", deal="
				+ deal + ", uid=" + uid + ", secus=" + secus + ", unm=" + unm + "]";
	}

}
