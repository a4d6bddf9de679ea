/*
 * Holds one simulated stock's detail: a state code, a return, tick and expiry strings, a
 * suggestion code, identifiers, base and latest prices, and weekly and monthly changes. It has
 * only the implicit no-arg constructor, so every field is null until its setter runs. Nothing
 * links the fields to one another.
 */
package com.ralronia.samradar.javaBean;

import java.io.Serializable;

/**
 * 模拟股票-单个股票详情
 *
 */
@SuppressWarnings("serial")
public class MockStockInfo implements Serializable{
	/**
	 * Only states 1 and 3 are listed, but any Integer, including null, is accepted and stored.
	 */
	private Integer st;  // 循环状态[1,收购进行中] [3,收购终止]
	/**
	 * rev is stored, not derived from basev and currv, so updating a price leaves the return
	 * unchanged.
	 */
	private Double  rev; //收益率
	private String  tick; //买入 时间
	private String  nxt; //成功概率
	/**
	 * sugg is a nullable Integer code, so unboxing it while it is unset throws
	 * NullPointerException.
	 */
	private Integer sugg; //建议
	private String  secu; //股票代码
	private String  name; //股票名称
	private Double  basev;  //基准价格
	private Double  currv;  //最新价格
	private Double  wekr;   //周涨跌幅
	private Double  mthr;   //月涨跌幅
	private String  sdt; //到期时间
	private Integer days; //10
	
	
	
	
	
	
	
	
	
	
	
	
	public Integer getSt() {
		return st;
	}
	public void setSt(Integer st) {
		this.st = st;
	}
	public Double getRev() {
		return rev;
	}
	public void setRev(Double rev) {
		this.rev = rev;
	}
	public String getTick() {
		return tick;
	}
	public void setTick(String tick) {
		this.tick = tick;
	}
	public String getSdt() {
		return sdt;
	}
	public void setSdt(String sdt) {
		this.sdt = sdt;
	}
	public Integer getDays() {
		return days;
	}
	public void setDays(Integer days) {
		this.days = days;
	}
	
	public String getSecu() {
		return secu;
	}
	public void setSecu(String secu) {
		this.secu = secu;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public Double getBasev() {
		return basev;
	}
	public void setBasev(Double basev) {
		this.basev = basev;
	}
	public Double getCurrv() {
		return currv;
	}
	public void setCurrv(Double currv) {
		this.currv = currv;
	}
	public Double getWekr() {
		return wekr;
	}
	public void setWekr(Double wekr) {
		this.wekr = wekr;
	}
	public Double getMthr() {
		return mthr;
	}
	public void setMthr(Double mthr) {
		this.mthr = mthr;
	}
	public String getNxt() {
		return nxt;
	}
	public void setNxt(String nxt) {
		this.nxt = nxt;
	}
	public Integer getSugg() {
		return sugg;
	}
	public void setSugg(Integer sugg) {
		this.sugg = sugg;
	}
	
	
}
