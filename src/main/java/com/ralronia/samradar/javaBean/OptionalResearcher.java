/*
 * Serializable holder for five fields, built either empty or through a constructor that sets all
 * five in order. name and certName are of type Name, while code, v and purl are plain strings that
 * are not checked.
 */
package com.ralronia.samradar.javaBean;

import java.io.Serializable;

/**
 * 待选投研
 */
public class OptionalResearcher implements Serializable{
	private String code;//投研码
	private Name name;//投研名
	private Name certName;//证书名
	private String v;//是否微信号
	private String purl;
	public OptionalResearcher() {
		super();
	}
	/**
	 * Stores each argument as given, with no null checks, so a null name or certName stays null.
	 */
	public OptionalResearcher(String code, Name name, Name certName, String v,
			String purl) {
		super();
		this.code = code;
		this.name = name;
		this.certName = certName;
		this.v = v;
		this.purl = purl;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public Name getName() {
		return name;
	}
	public void setName(Name name) {
		this.name = name;
	}
	public Name getCertName() {
		return certName;
	}
	public void setCertName(Name certName) {
		this.certName = certName;
	}
	public String getV() {
		return v;
	}
	public void setV(String v) {
		this.v = v;
	}
	public String getPurl() {
		return purl;
	}
	public void setPurl(String purl) {
		this.purl = purl;
	}
	
}
