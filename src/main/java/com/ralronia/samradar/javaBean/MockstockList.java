/*
 * Describes one entry in a simulated-stock listing: state, identifiers, base and latest prices,
 * return, weekly and monthly changes, expiry and next-state times, a suggestion code and an own
 * value. Every field is boxed or a String, starts null, and is set only through its setter.
 */
package com.ralronia.samradar.javaBean;

import java.io.Serializable;

/**
 * 模拟股票--企业微站
 *
 */
@SuppressWarnings("serial")
public class MockstockList implements Serializable{
	/**
	 * st is nullable, so switching on it or unboxing it while it is unset throws
	 * NullPointerException.
	 */
	private Integer st;  // [2,竞价中] [3,收购终止] [1,收购中] [9,意向买入15] [8,已买入]  [5,待回流]  [6,已完成] [99,已止损]

	
	private String  secu; //股票代码
	/**
	 * Here tick holds a simulated-stock code, while MockStockInfo uses a field of the same name
	 * for a buy time, so values do not carry over between the two classes.
	 */
	private String  tick; //模拟股代号
	private String  name; //股票名称
	private Double  basev;  //基准价格
	private Double  currv;  //最新价格
	private Double  rev;  //收益率
	private Double  wekr;   //周涨跌幅
	private Double  mthr;   //月涨跌幅
	private String  sdt; //到期时间
	private String  nxt; //下一状态时间
	/**
	 * As an Integer, sugg keeps no leading zeros, so a code such as 05100 is held and printed as
	 * 5100.
	 */
	private Integer sugg; //05100买入，30200,30100,30300
	/**
	 * own has no listed codes; it is stored as given and may be null.
	 */
	private Integer own;

	public Integer getSt() {
		return st;
	}

	public void setSt(Integer st) {
		this.st = st;
	}

	public String getSecu() {
		return secu;
	}

	public void setSecu(String secu) {
		this.secu = secu;
	}

	public String getTick() {
		return tick;
	}

	public void setTick(String tick) {
		this.tick = tick;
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

	public Double getRev() {
		return rev;
	}

	public void setRev(Double rev) {
		this.rev = rev;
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

	public String getSdt() {
		return sdt;
	}

	public void setSdt(String sdt) {
		this.sdt = sdt;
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

	public Integer getOwn() {
		return own;
	}

	public void setOwn(Integer own) {
		this.own = own;
	}

	


	

	
	
	
	
}
