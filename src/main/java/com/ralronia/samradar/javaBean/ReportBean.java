/*
 * Holds one report entry: a company code and Name, a Name-typed title, the strings csfr, rdt, bio
 * and typ, and a list of Names in auts. Values are stored exactly as given; nothing is validated
 * or derived.
 */
package com.ralronia.samradar.javaBean;

import java.io.Serializable;
import java.util.List;

/**
 * 报告
 *
 */
@SuppressWarnings("serial")
public class ReportBean implements Serializable{

	private String code;
	private Name name;
	private Name  titl;
	private String  csfr;
	private String  rdt;
	private String  bio;
	private String  typ;
	/**
	 * The setter and constructor keep the caller's list itself, so later changes to that list show
	 * through getAuts.
	 */
	private List<Name>  auts;

	
	
	
	
	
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
	public ReportBean() {
		super();
	}

	/**
	 * code and name are not parameters, so after new ReportBean(titl, csfr, rdt, bio, typ, auts),
	 * getCode() and getName() return null until setCode and setName are called.
	 */
	public ReportBean(Name titl, String csfr, String rdt, String bio,
			String typ, List<Name> auts) {
		super();
		this.titl = titl;
		this.csfr = csfr;
		this.rdt = rdt;
		this.bio = bio;
		this.typ = typ;
		this.auts = auts;
	}

	/**
	 * code and name are not part of the printed form.
	 */
	@Override
	public String toString() {
		return "ReportBean [titl=" + titl + ", csfr=" + csfr + ", rdt=" + rdt
				+ ", bio=" + bio + ", typ=" + typ + ", auts=" + auts + "]";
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

	public String getBio() {
		return bio;
	}

	public void setBio(String bio) {
		this.bio = bio;
	}

	public String getTyp() {
		return typ;
	}

	public void setTyp(String typ) {
		this.typ = typ;
	}

	public List<Name> getAuts() {
		return auts;
	}

	public void setAuts(List<Name> auts) {
		this.auts = auts;
	}
	
	
	
	

}
