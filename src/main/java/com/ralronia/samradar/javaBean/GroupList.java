/*
 * Serializable holder for one list entry with eight fields, set either one by one through setters
 * or all at once through the full constructor. Every field except avr is a String or a list of
 * strings. toString prints each field by name for logging.
 */
package com.ralronia.samradar.javaBean;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so serialization uses one computed from the class shape, and it
 * changes whenever the fields change.
 */
@SuppressWarnings("serial")
public class GroupList implements Serializable {
	private String id;
	private String title;
	private List<String> listinfos;
	private String trackNum;
	private String time;
	/**
	 * A boxed Double, so it can be null when unset; unboxing it into a double would then throw
	 * NullPointerException.
	 */
	private Double avr;
	private String deal;// 交易状况
	private String uid;

	public GroupList() {
		super();
	}

	/**
	 * Arguments map onto fields in declaration order. The list is stored as the same reference
	 * that was passed in, so later changes to it show through getListinfos.
	 */
	public GroupList(String id, String title, List<String> listinfos,
			String trackNum, String time, Double avr, String deal, String uid) {
		super();
		this.id = id;
		this.title = title;
		this.listinfos = listinfos;
		this.trackNum = trackNum;
		this.time = time;
		this.avr = avr;
		this.deal = deal;
		this.uid = uid;
	}

	@Override
	public String toString() {
		return "GroupList [id=" + id + ", title=" + title + ", listinfos="
				+ listinfos + ", trackNum=" + trackNum + ", time=" + time
				+ ", avr=" + avr + ", deal=" + deal + ", uid=" + uid + "]";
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

	public List<String> getListinfos() {
		return listinfos;
	}

	public void setListinfos(List<String> listinfos) {
		this.listinfos = listinfos;
	}

	public String getTrackNum() {
		return trackNum;
	}

	public void setTrackNum(String trackNum) {
		this.trackNum = trackNum;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public Double getAvr() {
		return avr;
	}

	public void setAvr(Double avr) {
		this.avr = avr;
	}

	public String getDeal() {
		return deal;
	}

	public void setDeal(String deal) {
		this.deal = deal;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

}
