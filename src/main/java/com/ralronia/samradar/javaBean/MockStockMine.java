/*
 * Wraps a revenue figure together with a stocks value typed as Object, which can hold any
 * structure. Callers must cast stocks to the type that was stored, and a mismatched cast throws
 * ClassCastException.
 */
package com.ralronia.samradar.javaBean;

import java.io.Serializable;

/**
 * 模拟股票-我的自选股--包裹类
 *
 */
@SuppressWarnings("serial")
public class MockStockMine implements Serializable{
	private Double  revenue;
	private Object  stocks; //动态
	
	
	
	
	public Double getRevenue() {
		return revenue;
	}
	public void setRevenue(Double revenue) {
		this.revenue = revenue;
	}
	public Object getStocks() {
		return stocks;
	}
	public void setStocks(Object stocks) {
		this.stocks = stocks;
	}
	
	
	
}
