/*
 * Serializable data holder for one combination record, with twelve private fields, each read and
 * written only through its own getter and setter. There is no validation and there are no derived
 * values. Every field except the primitive stored flag is a boxed type, so a value that was never
 * set reads as null and not as zero. Renaming or retyping a field changes the default Java
 * serialized form of the object.
 */
package com.ralronia.samradar.javaBean.combination;

import java.io.Serializable;

public class CombinationModel implements Serializable{
	/**
	 * Primitive, so it reads false until set, unlike every other field here, which starts as null.
	 */
	private boolean stored;
	private String id;
	private String name;
	/**
	 * Kept as a Long here, while GroupList keeps its field of the same name as a String, so moving
	 * a value between the two needs a conversion.
	 */
	private Long crt;
	private Double rty;
	private Double mthy;
	private Double accy;
	private Integer deal;
	private String uid;
	private String unm;
	private String abbr;
	private String sname;
	
	
	
	/**
	 * The boolean getter uses the is prefix, so bean tools see the property as stored.
	 */
	public boolean isStored() {
		return stored;
	}
	public void setStored(boolean stored) {
		this.stored = stored;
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
	public Long getCrt() {
		return crt;
	}
	public void setCrt(Long crt) {
		this.crt = crt;
	}
	public Double getRty() {
		return rty;
	}
	public void setRty(Double rty) {
		this.rty = rty;
	}
	public Double getMthy() {
		return mthy;
	}
	public void setMthy(Double mthy) {
		this.mthy = mthy;
	}
	public Double getAccy() {
		return accy;
	}
	public void setAccy(Double accy) {
		this.accy = accy;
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
	public String getUnm() {
		return unm;
	}
	public void setUnm(String unm) {
		this.unm = unm;
	}
	public String getAbbr() {
		return abbr;
	}
	public void setAbbr(String abbr) {
		this.abbr = abbr;
	}
	public String getSname() {
		return sname;
	}
	public void setSname(String sname) {
		this.sname = sname;
	}
	
	
}
