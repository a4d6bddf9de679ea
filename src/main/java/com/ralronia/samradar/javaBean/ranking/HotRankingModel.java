/*
 * A read-only heat ranking row: code and tick strings, a Name object, a Double ratio and the
 * Integers heat and trend, all of them boxed.
 */
package com.ralronia.samradar.javaBean.ranking;

import com.ralronia.samradar.javaBean.Name;
import java.io.Serializable;

/**
 * 热度排行
 */
@SuppressWarnings("serial")
public class HotRankingModel implements Serializable {

	/**
	 * code and tick are separate fields; neither is derived from the other.
	 */
	private String code;
	private Name name;
	private Double ratio;
	private Integer heat;
	private Integer trend;
	private String tick;

	public String getCode() {
		return code;
	}

	public Name getName() {
		return name;
	}

	public Double getRatio() {
		return ratio;
	}

	public Integer getHeat() {
		return heat;
	}

	public Integer getTrend() {
		return trend;
	}

	public String getTick() {
		return tick;
	}
}
