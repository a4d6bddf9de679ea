/*
 * Holds a ranking position and a total as boxed Integers.
 */
package com.ralronia.samradar.javaBean;

import java.io.Serializable;

/**
 * 行业排名
 */
@SuppressWarnings("serial")
public class Ranking implements Serializable {

	/**
	 * Nothing checks that ranking lies between 1 and total, and either one may be null.
	 */
	private Integer ranking;
	private Integer total;

	public Integer getRanking() {
		return ranking;
	}

	public void setRanking(Integer ranking) {
		this.ranking = ranking;
	}

	public Integer getTotal() {
		return total;
	}

	public void setTotal(Integer total) {
		this.total = total;
	}
}
