/*
 * Serializable holder for a combination: an id, a ratio kept as a String, and a list of Seucs.
 */
package com.ralronia.samradar.javaBean;

import java.io.Serializable;
import java.util.List;

@SuppressWarnings("serial")
public class CombinationSecus implements Serializable{

	private String id;
	private String ratio;
	private List<Seucs> secus;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public List<Seucs> getSeucs() {
		return secus;
	}
	
	/**
	 * Stores the given list reference as is; later changes to that list are visible through this
	 * bean.
	 */
	public void setSeucs(List<Seucs> seucs)
	{
		this.secus = seucs;
	}
	
	public String getRatio() {
		return ratio;
	}

	public void setRatio(String ratio) {
		this.ratio = ratio;
	}
}
