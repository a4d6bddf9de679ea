package com.ralronia.samradar.entity;

import java.io.Serializable;

/**
 * One point of a LineEntity: the value drawn and its date.
 */
@SuppressWarnings("serial")
public class OHLCEntity implements Serializable {

	private double close;
	private String date;

	public OHLCEntity(double close, String date) {
		this.close = close;
		this.date = date;
	}

	public double getClose() {
		return close;
	}

	public String getDate() {
		return date;
	}
}
