/*
 * Holds one research record: a security identifier, its Name, a Name-typed title, and the strings
 * bio, csfr and rdt. It shares name, titl, bio, csfr and rdt with ReportBean, but it adds secu and
 * has no code field and no constructor with arguments, so every field starts null.
 */
package com.ralronia.samradar.javaBean;

import java.io.Serializable;

/**
 * 调研记录
 */
@SuppressWarnings("serial")
public class ResearchReport implements Serializable{

	private String  bio;
	private Name    name;
	private String secu;
	private Name    titl;
	
	private String csfr;
	private String rdt;

	public String getBio() {
		return bio;
	}

	public void setBio(String bio) {
		this.bio = bio;
	}

	public Name getName() {
		return name;
	}

	public void setName(Name name) {
		this.name = name;
	}

	public String getSecu() {
		return secu;
	}

	public void setSecu(String secu) {
		this.secu = secu;
	}

	public Name getTitl() {
		return titl;
	}

	public void setTitl(Name titl) {
		this.titl = titl;
	}
	
	

	public String getCsfr() {
		return csfr;
	}

	public void setCsfr(String csfr) {
		this.csfr = csfr;
	}

	public String getRdt() {
		return rdt;
	}

	public void setRdt(String rdt) {
		this.rdt = rdt;
	}
	

}
