/*
 * Holds one security's evaluation across five dimensions (ind, prof, dyn, val, gro), each kept as
 * a Double score, an Integer rank and a String description, plus an overall total, a rank value
 * and a subtitle. The full constructor fills the identifier, the scores, stitl and rank. It leaves
 * the per-dimension ranks and descriptions null, so they must be set through their setters
 * afterwards. No value is computed or checked here.
 */
package com.ralronia.samradar.javaBean;

import java.io.Serializable;

/**
 * 评估
 *
 */
@SuppressWarnings("serial")
public class Evaluatn implements Serializable{
	/**
	 * The rank, score and description fields share one prefix per dimension, so adding a dimension
	 * means adding all three together with their accessors.
	 */
	private Integer indrk;
	private Integer profrk;
	private Integer dynrk;
	private Integer valrk;//估值排名
	private Integer grork;
	private String secu;
	private Double total;
	private Double indsc;
	private Double profsc;
	private Double grosc;
	private Double dynsc;
	private Double valsc;
	private String stitl;
	/**
	 * rank is a Double, unlike the Integer per-dimension ranks, so it can hold fractional values.
	 */
	private Double rank;
	
	private String inddc;
	private String profdc;
	private String dyndc;
	private String  valdc;
	private String grodc;

	
	public Evaluatn() {
		super();
	}
	/**
	 * Ranks and descriptions are not parameters, so after this constructor getValrk() or
	 * getProfdc() returns null until the matching setter is called.
	 */
	public Evaluatn(String secu, Double total, Double indsc, Double profsc, Double grosc,
			Double dynsc, Double valsc, String stitl, Double rank) {
		super();
		this.secu = secu;
		this.total = total;
		this.indsc = indsc;
		this.profsc = profsc;//盈利评级积分
		this.grosc = grosc;
		this.dynsc = dynsc;
		this.valsc = valsc;//估值评级积分
		this.stitl = stitl;
		this.rank = rank;
	}
	/**
	 * Only the constructor's fields are printed, so logging an instance does not show its ranks or
	 * descriptions.
	 */
	@Override
	public String toString() {
		return "Evaluatn [secu=" + secu + ", total=" + total + ", indsc=" + indsc
				+ ", profsc=" + profsc + ", grosc=" + grosc + ", dynsc="
				+ dynsc + ", valsc=" + valsc + ", stitl=" + stitl + ", rank="
				+ rank + "]";
	}
	
	
	
	
	
	public String getSecu() {
		return secu;
	}
	public void setSecu(String secu) {
		this.secu = secu;
	}
	public Double getTotal() {
		return total;
	}
	public void setTotal(Double total) {
		this.total = total;
	}
	public Double getIndsc() {
		return indsc;
	}
	public void setIndsc(Double indsc) {
		this.indsc = indsc;
	}
	public Double getProfsc() {//盈利评级积分
		return profsc;
	}
	public void setProfsc(Double profsc) {
		this.profsc = profsc;
	}
	public Double getGrosc() {
		return grosc;
	}
	public void setGrosc(Double grosc) {
		this.grosc = grosc;
	}
	public Double getDynsc() {
		return dynsc;
	}
	public void setDynsc(Double dynsc) {
		this.dynsc = dynsc;
	}
	public Double getValsc() {//估值评级积分
		return valsc;
	}
	public void setValsc(Double valsc) {
		this.valsc = valsc;
	}
	public String getStitl() {
		return stitl;
	}
	public void setStitl(String stitl) {
		this.stitl = stitl;
	}
	public Double getRank() {
		return rank;
	}
	public void setRank(Double rank) {
		this.rank = rank;
	}
	/**
	 * Ranks come back as Integer and may be null, so compare them with equals, or check for null
	 * before unboxing.
	 */
	public Integer getIndrk() {
		return indrk;
	}
	public void setIndrk(Integer indrk) {
		this.indrk = indrk;
	}
	public Integer getProfrk() {//盈利评级排名
		return profrk;
	}
	public void setProfrk(Integer profrk) {
		this.profrk = profrk;
	}
	public Integer getDynrk() {
		return dynrk;
	}
	public void setDynrk(Integer dynrk) {
		this.dynrk = dynrk;
	}
	public Integer getValrk() {//估值评级排名
		return valrk;
	}
	public void setValrk(Integer valrk) {
		this.valrk = valrk;
	}
	public Integer getGrork() {
		return grork;
	}
	public void setGrork(Integer grork) {
		this.grork = grork;
	}
	public String getInddc() {
		return inddc;
	}
	public void setInddc(String inddc) {
		this.inddc = inddc;
	}
	
	public String getProfdc() {//盈利评级
		return profdc; 
	}
	
	
	public void setProfdc(String profdc) {
		this.profdc = profdc;
	}
	public String getDyndc() {
		return dyndc;
	}
	public void setDyndc(String dyndc) {
		this.dyndc = dyndc;
	}
	public String getValdc() {//估值评级
		return valdc;
	}
	public void setValdc(String valdc) {
		this.valdc = valdc;
	}
	public String getGrodc() {
		return grodc;
	}
	public void setGrodc(String grodc) {
		this.grodc = grodc;
	}
	
	
}
