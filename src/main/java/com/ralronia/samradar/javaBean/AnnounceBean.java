/*
 * Holds one announcement entry: title and dt from the nested info object, plus type, stock and
 * aurl from the top level. Fields are set through setters or through the titl/dt constructor.
 */
package com.ralronia.samradar.javaBean;

import java.io.Serializable;

//	{
//		  "type": 1,
//		  "info": {
//		    "titl": "鑫富药业高管股份减持公告",
//		    "dt": "1457193600000"
//		  },
//		  "stock": {
//		    "name": "鑫富药业",
//		    "code": "002019"
//		  },
//		  "aurl": "http://static.cninfo.com.cn/finalpage/2016-03-06/1201632034.PDF"
//		}

@SuppressWarnings("serial")
public class AnnounceBean implements Serializable{

	/**
	 * "info":{"titl":"Shenhuachuang 2013 Annual Report","dt":"2014-04-26"}
	 */
	private String titl;
	/**
	 * dt is kept as a String, so any caller that needs a number must parse it.
	 */
	private String dt;
	/**
	 * 公告其他信息
	 */
	private Integer type;
	/**
	 * stock is typed Object, so its nested name and code are not reachable through typed accessors
	 * here.
	 */
	private Object stock;
	private String aurl;
	
	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public Object getStock() {
		return stock;
	}

	public void setStock(Object stock) {
		this.stock = stock;
	}

	public String getAurl() {
		return aurl;
	}

	public void setAurl(String aurl) {
		this.aurl = aurl;
	}
	
	/**
	 * Leaves every field null.
	 */
	public AnnounceBean(){}

	public AnnounceBean(String titl, String dt)
	{
		this.titl = titl;
		this.dt = dt;
	}
	
	@Override
	public String toString() {
		// Prints only titl and dt; type, stock and aurl are omitted.
		return "AnnounceBean [titl=" + titl + ", dt=" + dt +"]";
	}

	public String getTitl() {
		return titl;
	}

	public void setTitl(String titl) {
		this.titl = titl;
	}

	public String getDt() {
		return dt;
	}

	public void setDt(String dt) {
		this.dt = dt;
	}
	
}
