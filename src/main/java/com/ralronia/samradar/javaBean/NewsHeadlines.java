/*
 * Plain serializable holder of six string fields with matching getters and setters. No field is
 * parsed or checked, so dt keeps whatever text it was given, and any field not set stays null.
 */
package com.ralronia.samradar.javaBean;

import java.io.Serializable;

/** 
 * 要闻
 */
public class NewsHeadlines implements Serializable{
	private String id;
	private String secu; // 股票代码
	private String cpyname; // 股票名称
	private String titl;// 要闻标题
	private String dt; // 时间
	private String source;// 来源
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getSecu() {
		return secu;
	}
	public void setSecu(String secu) {
		this.secu = secu;
	}
	public String getCpyname() {
		return cpyname;
	}
	public void setCpyname(String cpyname) {
		this.cpyname = cpyname;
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
	public String getSource() {
		return source;
	}
	public void setSource(String source) {
		this.source = source;
	}
	
}
