/*
 * Gathers one combination to be created. It holds the owner and creator ids, a deal flag, a name,
 * a list of PosSecu holdings, a type, an id and a description. Two constructors fill it at once,
 * and only the longer one also sets desc. The empty constructor leaves everything to the setters.
 */
package com.ralronia.samradar.javaBean;

import java.io.Serializable;
import java.util.List;

/**
 * The combination sent to combination/create as JSON.
 */
@SuppressWarnings("serial")
public class CreateComb implements Serializable {

	private String uid;
	/**
	 * A primitive int, so an object built by the empty constructor starts at 0, the value the
	 * comment marks as not yet in effect.
	 */
	private int deal;// 0 未生效, 1 生效
	private String name;
	private List<PosSecu> secus;
	/**
	 * Also a primitive int that defaults to 0 when unset, and no range is checked.
	 */
	private int typ;
	private String crtr;
	private String updr;
	private String id;
	private String desc;

	public CreateComb() {
	}

	/**
	 * Leaves desc null. Use the nine-argument form when a description must be included.
	 */
	public CreateComb(String uid, int deal, String name, List<PosSecu> secus, int typ, String crtr, String updr, String id) {
		this.uid = uid;
		this.deal = deal;
		this.name = name;
		// Keeps the caller's list reference, so edits made to that list after construction also
		// change this object.
		this.secus = secus;
		this.typ = typ;
		this.crtr = crtr;
		this.updr = updr;
		this.id = id;
	}

	public CreateComb(String uid, int deal, String name, List<PosSecu> secus, int typ, String crtr, String updr, String id, String desc) {
		this.uid = uid;
		this.deal = deal;
		this.name = name;
		this.secus = secus;
		this.typ = typ;
		this.crtr = crtr;
		this.updr = updr;
		this.id = id;
		this.desc = desc;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public int getDeal() {
		return deal;
	}

	public void setDeal(int deal) {
		this.deal = deal;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<PosSecu> getSecus() {
		return secus;
	}

	public void setSecus(List<PosSecu> secus) {
		this.secus = secus;
	}

	public int getTyp() {
		return typ;
	}

	public void setTyp(int typ) {
		this.typ = typ;
	}

	public String getCrtr() {
		return crtr;
	}

	public void setCrtr(String crtr) {
		this.crtr = crtr;
	}

	public String getUpdr() {
		return updr;
	}

	public void setUpdr(String updr) {
		this.updr = updr;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
}
