/*
 * Serializable holder for two int counts, acc and inacc, each 0 until set.
 */
package com.ralronia.samradar.javaBean;

import java.io.Serializable;

public class Accept implements Serializable{
	private int acc;
	private int inacc;
	public int getAcc() {
		return acc;
	}
	public void setAcc(int acc) {
		this.acc = acc;
	}
	public int getInacc() {
		return inacc;
	}
	public void setInacc(int inacc) {
		this.inacc = inacc;
	}
}
