/*
 * Pairs a boxed Double score, null until set, with tags typed as Object. The caller must check and
 * cast the tag value before use.
 */
package com.ralronia.samradar.javaBean;

import java.io.Serializable;

/**
 * 综合评分与标签
 */
@SuppressWarnings("serial")
public class CompanyTotalView implements Serializable {

	private Double score;
	private Object tag;// 标签列表

	public Double getScore() {
		return score;
	}

	public void setScore(Double score) {
		this.score = score;
	}

	public Object getTag() {
		return tag;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}
}
