/*
 * Holds a realtime index snapshot: a state string, eight Double figures and three Integer counts
 * (adv, dec, flat). Each field is set and read on its own, with no calculation between them.
 */
package com.ralronia.samradar.javaBean;

import java.io.Serializable;

/**
 * 指数实时指标
 */
@SuppressWarnings("serial")
public class IndexRealtimeIndicator implements Serializable {

	private String state;// 交易状态
	/**
	 * All numeric fields are boxed, so any of them can be null; unboxing a null, as in arithmetic,
	 * throws NullPointerException.
	 */
	private Double price;
	private Double chg;// 涨跌额
	/**
	 * No relation among chg, ratio, price and close is enforced, because each setter stores its
	 * value alone.
	 */
	private Double ratio;// 涨跌幅
	private Double open;
	private Double close;
	private Double max;
	private Double min;
	/**
	 * Nothing checks that adv, dec and flat add up to any total.
	 */
	private Integer adv;
	private Integer dec;
	private Integer flat;
	private Double volume;// 成交量

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public Double getPrice() {
		return price;
	}

	public void setPrice(Double price) {
		this.price = price;
	}

	public Double getChg() {
		return chg;
	}

	public void setChg(Double chg) {
		this.chg = chg;
	}

	public Double getRatio() {
		return ratio;
	}

	public void setRatio(Double ratio) {
		this.ratio = ratio;
	}

	public Double getOpen() {
		return open;
	}

	public void setOpen(Double open) {
		this.open = open;
	}

	public Double getClose() {
		return close;
	}

	public void setClose(Double close) {
		this.close = close;
	}

	public Double getMax() {
		return max;
	}

	public void setMax(Double max) {
		this.max = max;
	}

	public Double getMin() {
		return min;
	}

	public void setMin(Double min) {
		this.min = min;
	}

	public Integer getAdv() {
		return adv;
	}

	public void setAdv(Integer adv) {
		this.adv = adv;
	}

	public Integer getDec() {
		return dec;
	}

	public void setDec(Integer dec) {
		this.dec = dec;
	}

	public Integer getFlat() {
		return flat;
	}

	public void setFlat(Integer flat) {
		this.flat = flat;
	}

	public Double getVolume() {
		return volume;
	}

	public void setVolume(Double volume) {
		this.volume = volume;
	}
}
