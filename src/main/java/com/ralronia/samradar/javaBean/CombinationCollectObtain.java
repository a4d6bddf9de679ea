/*
 * Holds one collected combination for listing: id, name, owner id, deal text and two Double
 * figures, each kept exactly as set.
 */
package com.ralronia.samradar.javaBean;

import java.io.Serializable;

/**
 * 收藏的组合
 */
@SuppressWarnings("serial")
public class CombinationCollectObtain implements Serializable {

	private String id;
	private String name;
	private String uid;
	private String deal;
	/**
	 * Both figures are boxed Double, so a missing value reads as null. Callers must check for null
	 * before unboxing, or a NullPointerException is thrown.
	 */
	private Double rty;
	private Double accv;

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

	public String getDeal() {
		return deal;
	}

	public void setDeal(String deal) {
		this.deal = deal;
	}

	public Double getRty() {
		return rty;
	}

	public void setRty(Double rty) {
		this.rty = rty;
	}

	public Double getAccv() {
		return accv;
	}

	public void setAccv(Double accv) {
		this.accv = accv;
	}
}
