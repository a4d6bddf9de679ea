/*
 * Holds one stored row of a created combination's stock as seven strings and defines value
 * equality over all of them. equals compares every field null-safely through eq, while hashCode
 * uses the stock code alone. Rows that are equal in every field share a code, so equal rows always
 * hash alike.
 */
package com.ralronia.samradar.javaBean;

import java.io.Serializable;

/**
 * One row of the createcombination table. Rows are equal when all their values are, so a list
 * read again from the table compares equal to the first read while nothing changed.
 */
@SuppressWarnings("serial")
public class Createcombiantaionresultsql implements Serializable {

	private String stockname;
	private String stockcode;
	private String remark;// add, done ...
	private String statusremark;// normal, stop, up, down
	private String t0position;
	private String t1position;
	private String tXposition;

	public String getStockname() {
		return stockname;
	}

	public void setStockname(String stockname) {
		this.stockname = stockname;
	}

	public String getStockcode() {
		return stockcode;
	}

	public void setStockcode(String stockcode) {
		this.stockcode = stockcode;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getStatusremark() {
		return statusremark;
	}

	public void setStatusremark(String statusremark) {
		this.statusremark = statusremark;
	}

	public String getT0position() {
		return t0position;
	}

	public void setT0position(String t0position) {
		this.t0position = t0position;
	}

	public String getT1position() {
		return t1position;
	}

	public void setT1position(String t1position) {
		this.t1position = t1position;
	}

	public String getTXposition() {
		return tXposition;
	}

	public void setTXposition(String tXposition) {
		this.tXposition = tXposition;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		// instanceof also rejects null, so equals(null) returns false without a dereference.
		if (!(o instanceof Createcombiantaionresultsql)) {
			return false;
		}
		Createcombiantaionresultsql other = (Createcombiantaionresultsql) o;
		// Every field must match. Two rows with the same code but, say, t0position 10 and 20 are
		// unequal yet share a hash, which only costs a collision.
		return eq(stockname, other.stockname) && eq(stockcode, other.stockcode)
				&& eq(remark, other.remark) && eq(statusremark, other.statusremark)
				&& eq(t0position, other.t0position) && eq(t1position, other.t1position)
				&& eq(tXposition, other.tXposition);
	}

	@Override
	public int hashCode() {
		// Hashing on the code alone stays consistent with equals, because equal rows have equal
		// codes. A null code hashes to 0.
		return stockcode == null ? 0 : stockcode.hashCode();
	}

	/**
	 * A null-safe string comparison: two nulls match, while a null never matches a non-null, so
	 * eq(null, "x") is false.
	 */
	private static boolean eq(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}
}
