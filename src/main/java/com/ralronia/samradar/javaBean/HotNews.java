/*
 * Holds eight string fields of one news or announcement entry. title and titl are separate fields,
 * so a reader must use whichever one the entry fills.
 */
package com.ralronia.samradar.javaBean;

import java.io.Serializable;

/**
 * 热点新闻与公告
 */
@SuppressWarnings("serial")
public class HotNews implements Serializable {

	private String id;
	private String title;// 新闻标题
	private String dt;
	private String titl;// 公告标题
	private String comp;// 相关公司
	private String auth;// 来源
	private String typ;
	private String aurl;// 公告文件地址

	/**
	 * Leaves every field null until its setter is called.
	 */
	public HotNews() {
	}

	/**
	 * All eight parameters are Strings, so arguments passed in the wrong order still compile; the
	 * order is id, title, dt, titl, comp, auth, typ, aurl.
	 */
	public HotNews(String id, String title, String dt, String titl, String comp, String auth, String typ, String aurl) {
		this.id = id;
		this.title = title;
		this.dt = dt;
		this.titl = titl;
		this.comp = comp;
		this.auth = auth;
		this.typ = typ;
		this.aurl = aurl;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDt() {
		return dt;
	}

	public void setDt(String dt) {
		this.dt = dt;
	}

	public String getTitl() {
		return titl;
	}

	public void setTitl(String titl) {
		this.titl = titl;
	}

	public String getComp() {
		return comp;
	}

	public void setComp(String comp) {
		this.comp = comp;
	}

	public String getAuth() {
		return auth;
	}

	public void setAuth(String auth) {
		this.auth = auth;
	}

	public String getTyp() {
		return typ;
	}

	public void setTyp(String typ) {
		this.typ = typ;
	}

	public String getAurl() {
		return aurl;
	}

	public void setAurl(String aurl) {
		this.aurl = aurl;
	}
}
