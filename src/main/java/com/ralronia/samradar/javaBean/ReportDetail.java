/*
 * Holds a report's detail view: a Name-typed title and bio, the csfr and rdt strings, and
 * researchers and relativeCompany kept as untyped Object values. Only the no-arg constructor
 * exists, so every field starts null.
 */
package com.ralronia.samradar.javaBean;

import java.io.Serializable;

/**
 * 报告详情
 *
 */
@SuppressWarnings("serial")
public class ReportDetail implements Serializable{

	private Name  title;
	private String  csfr;
	private String  rdt;
	/**
	 * bio is a Name here, while ReportBean and ResearchReport hold bio as a String.
	 */
	private Name  bio;
	
	/**
	 * Typed as Object, these fields accept any value, so callers must know the runtime type and
	 * cast it; a wrong cast throws ClassCastException.
	 */
	private Object  researchers;
	private Object  relativeCompany;
	
	
	
	public Name getTitle() {
		return title;
	}
	
	public Object getResearchers() {
		return researchers;
	}

	public void setResearchers(Object researchers) {
		this.researchers = researchers;
	}

	public Object getRelativeCompany() {
		return relativeCompany;
	}

	public void setRelativeCompany(Object relativeCompany) {
		this.relativeCompany = relativeCompany;
	}

	public void setTitle(Name title) {
		this.title = title;
	}
	public String getRdt() {
		return rdt;
	}
	public void setRdt(String rdt) {
		this.rdt = rdt;
	}
	public String getCsfr() {
		return csfr;
	}
	public void setCsfr(String csfr) {
		this.csfr = csfr;
	}
	public Name getBio() {
		return bio;
	}
	public void setBio(Name bio) {
		this.bio = bio;
	}
	
	
	
	

}
