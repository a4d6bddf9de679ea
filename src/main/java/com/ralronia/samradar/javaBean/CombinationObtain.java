/*
 * Holds one combination's id, name and a single figure. The figure is a boxed Double, so it stays
 * null when absent instead of becoming 0.0.
 */
package com.ralronia.samradar.javaBean;

import java.io.Serializable;

/**
 * 组合
 */
@SuppressWarnings("serial")
public class CombinationObtain implements Serializable {

	private String id;
	private String name;
	private Double rtv;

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

	public Double getRtv() {
		return rtv;
	}

	public void setRtv(Double rtv) {
		this.rtv = rtv;
	}
}
