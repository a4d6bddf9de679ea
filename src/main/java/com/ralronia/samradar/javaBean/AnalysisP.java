package com.ralronia.samradar.javaBean;

import java.io.Serializable;

/**
 * One month of positive and negative counts in the combination analysis lists.
 */
@SuppressWarnings("serial")
public class AnalysisP implements Serializable {

	private String month;// yyyy-MM
	private int positive;
	private int negative;

	public String getMonth() {
		return month;
	}

	public void setMonth(String month) {
		this.month = month;
	}

	public int getPositive() {
		return positive;
	}

	public void setPositive(int positive) {
		this.positive = positive;
	}

	public int getNegative() {
		return negative;
	}

	public void setNegative(int negative) {
		this.negative = negative;
	}
}
