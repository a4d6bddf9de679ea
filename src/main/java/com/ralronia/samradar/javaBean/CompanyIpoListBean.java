/*
 * Serializable row of an IPO list: tick, code, abbrszh, price, stran, ballot and dt.
 */
package com.ralronia.samradar.javaBean;

import java.io.Serializable;

@SuppressWarnings("serial")
public class CompanyIpoListBean implements Serializable
{
    private String tick;
    private String code;
    private String abbrszh;
    private Double price;
    /**
     * 排名
     */
    private Integer stran;
    /**
     * 配比
     */
    private Long ballot;
    private Long dt;
    

    /**
     * Arguments follow field declaration order. This is the only constructor, so every instance
     * starts with all seven values supplied, though any boxed argument may be null.
     */
    public CompanyIpoListBean(String tick, String code, String abbrszh,
			Double price, Integer stran, Long ballot, Long dt)
	{
		this.tick = tick;
		this.code = code;
		this.abbrszh = abbrszh;
		this.price = price;
		this.stran = stran;
		this.ballot = ballot;
		this.dt = dt;
	}
	
	public String getTick() {
		return tick;
	}
	public void setTick(String tick) {
		this.tick = tick;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getAbbrszh() {
		return abbrszh;
	}
	public void setAbbrszh(String abbrszh) {
		this.abbrszh = abbrszh;
	}
	public Double getPrice() {
		return price;
	}
	public void setPrice(Double price) {
		this.price = price;
	}
	public Integer getStran() {
		return stran;
	}
	public void setStran(Integer stran) {
		this.stran = stran;
	}
	public Long getBallot() {
		return ballot;
	}
	public void setBallot(Long ballot) {
		this.ballot = ballot;
	}
	public Long getDt() {
		return dt;
	}
	public void setDt(Long dt) {
		this.dt = dt;
	}
    
}
