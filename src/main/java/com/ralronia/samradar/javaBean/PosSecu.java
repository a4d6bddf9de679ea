/*
 * Pairs a security identifier with a Double pos value. Both constructors only store what they
 * receive, and the no-arg one leaves both fields null so they can be filled through the setters.
 */
package com.ralronia.samradar.javaBean;

import java.io.Serializable;

/**
 * 持仓概率
 */
@SuppressWarnings("serial")
public class PosSecu implements Serializable{

	private Double  pos;
	private String  secu;
	

	
	




	public PosSecu(Double pos, String secu) {
		super();
		this.pos = pos;
		this.secu = secu;
	}
	public PosSecu() {
		super();
	}
	public Double getPos() {
		return pos;
	}
	public void setPos(Double pos) {
		this.pos = pos;
	}
	public String getSecu() {
		return secu;
	}
	public void setSecu(String secu) {
		this.secu = secu;
	}
	
}
