/*
 * Holder for one strategy entry with six fields, set through setters or all at once through the
 * full constructor. Unlike the other holders it does not implement Serializable, so it cannot be
 * passed where serialization is required. toString prints each field by name.
 */
package com.ralronia.samradar.javaBean;

import java.util.List;

public class StrategyListInfo {
	private String strategyId;
	private String strategyTitle;
	private List<String> strategyListInfo;
    private String strategyTrackNum;
    private String strategyTime;
    /**
     * A String here, whereas GroupList keeps avr as a Double, so converting between the two needs
     * parsing.
     */
    private String avr;
	
	public StrategyListInfo() {
		super();
	}

	/**
	 * Arguments map onto fields in declaration order, and the list reference is stored as passed,
	 * not copied.
	 */
	public StrategyListInfo(String strategyId, String strategyTitle,
			List<String> strategyListInfo, String strategyTrackNum,
			String strategyTime, String avr) {
		super();
		this.strategyId = strategyId;
		this.strategyTitle = strategyTitle;
		this.strategyListInfo = strategyListInfo;
		this.strategyTrackNum = strategyTrackNum;
		this.strategyTime = strategyTime;
		this.avr = avr;
	}

	/**
	 * Lists the field values by name; a null field prints as "null".
	 */
	@Override
	public String toString() {
		return "StrategyListInfo [strategyId=" + strategyId
				+ ", strategyTitle=" + strategyTitle + ", strategyListInfo="
				+ strategyListInfo + ", strategyTrackNum=" + strategyTrackNum
				+ ", strategyTime=" + strategyTime + ", avr=" + avr + "]";
	}
	
	public String getStrategyId() {
		return strategyId;
	}
	public void setStrategyId(String strategyId) {
		this.strategyId = strategyId;
	}
	public String getStrategyTitle() {
		return strategyTitle;
	}
	public void setStrategyTitle(String strategyTitle) {
		this.strategyTitle = strategyTitle;
	}
	public List<String> getStrategyListInfo() {
		return strategyListInfo;
	}
	public void setStrategyListInfo(List<String> strategyListInfo) {
		this.strategyListInfo = strategyListInfo;
	}
	public String getStrategyTrackNum() {
		return strategyTrackNum;
	}
	public void setStrategyTrackNum(String strategyTrackNum) {
		this.strategyTrackNum = strategyTrackNum;
	}
	public String getStrategyTime() {
		return strategyTime;
	}
	public void setStrategyTime(String strategyTime) {
		this.strategyTime = strategyTime;
	}
	public String getAvr() {
		return avr;
	}
	public void setAvr(String avr) {
		this.avr = avr;
	}
    
}
