/*
 * Holds a security's basic indicators as nullable Double values keyed by the identifier secu.
 * Values are stored exactly as given, and even pe is not computed here, so it must arrive already
 * calculated.
 */
package com.ralronia.samradar.javaBean;

import java.io.Serializable;

/**
 * 基础指标
 *
 */
@SuppressWarnings("serial")
public class Indcators implements Serializable{
	private String secu;
	private Double volume;
	private Double pe;//变量动态市盈率=（股价/每股收益）/行业平均滚动市盈率（截至最新财报期）
	private Double bvps;
	private Double mktCap;
	private Double tun;
	
	
	
	
	public Double getTun() {
		return tun;
	}
	public void setTun(Double tun) {
		this.tun = tun;
	}
	public Indcators() {
		super();
	}
	/**
	 * tun is not a parameter, so an instance built here returns null from getTun() until setTun is
	 * called.
	 */
	public Indcators(String secu, Double volume, Double pe, Double bvps, Double mktCap) {
		super();
		this.secu = secu;
		this.volume = volume;
		this.pe = pe;
		this.bvps = bvps;
		this.mktCap = mktCap;
	}
	/**
	 * tun is not part of the printed form.
	 */
	@Override
	public String toString() {
		return "Indcators [secu=" + secu + ", volume=" + volume + ", pe=" + pe
				+ ", bvps=" + bvps + ", mktCap=" + mktCap + "]";
	}
	public String getSecu() {
		return secu;
	}
	public void setSecu(String secu) {
		this.secu = secu;
	}
	public Double getVolume() {
		return volume;
	}
	public void setVolume(Double volume) {
		this.volume = volume;
	}
	public Double getPe() {
		return pe;
	}
	public void setPe(Double pe) {
		this.pe = pe;
	}
	public Double getBvps() {
		return bvps;
	}
	public void setBvps(Double bvps) {
		this.bvps = bvps;
	}
	public Double getMktCap() {
		return mktCap;
	}
	public void setMktCap(Double mktCap) {
		this.mktCap = mktCap;
	}
	
	
}
