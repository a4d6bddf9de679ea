/*
 * Holds the detail view of one message, with the same id, time, type, link and text fields as
 * MessageBean but with three differences: mtyp is a String, the security is stored as code instead
 * of secu with no Name, and there is an extra badge string. All twelve fields are Strings, and the
 * no-arg constructor leaves each of them null.
 */
package com.ralronia.samradar.javaBean;

import java.io.Serializable;

/**
 * 消息详情
 *
 */
@SuppressWarnings("serial")
public class MessageDetailItem implements Serializable {

	private String id;
	private String crt;// 消息时间，2016-11-05 21:12:15
	/**
	 * Because mtyp is text here, comparing it with MessageBean's int needs parsing:
	 * Integer.parseInt("3") gives 3, while a null or non-numeric value throws
	 * NumberFormatException.
	 */
	private String mtyp;// 消息类型, [0,未知] [1,系统消息] [2,报告] [3,提醒] [4,个股管理] [5,快讯] [100,系统新闻]
	private String jtyp; // 关联数据的类型，rp:报告，er:事件，cmp：个股管理
	private String jid; // 报告的id，事件的id，资讯的id，股票管理的id
	private String mtitl;//title
	private String stitl;
	private String detail;
	private String code;
	private String uid;
	private String purl;
	private String badge;
	
	public MessageDetailItem() {
	}

	/**
	 * Twelve String parameters in a row let a swapped pair compile unnoticed, so follow the field
	 * order exactly, with code ninth and badge last.
	 */
	public MessageDetailItem(String id, String crt, String mtyp, String jtyp,
			String jid, String mtitl, String stitl, String detail, String code,
			String uid, String purl, String badge) {
		super();
		this.id = id;
		this.crt = crt;
		this.mtyp = mtyp;
		this.jtyp = jtyp;
		this.jid = jid;
		this.mtitl = mtitl;
		this.stitl = stitl;
		this.detail = detail;
		this.code = code;
		this.uid = uid;
		this.purl = purl;
		this.badge = badge;
	}

	/**
	 * Every field is printed, including badge, so the output can be checked against the
	 * constructor arguments.
	 */
	@Override
	public String toString() {
		return "MessageDetailItem [id=" + id + ", crt=" + crt + ", mtyp="
				+ mtyp + ", jtyp=" + jtyp + ", jid=" + jid + ", mtitl="
				+ mtitl + ", stitl=" + stitl + ", detail=" + detail + ", code="
				+ code + ", uid=" + uid + ", purl=" + purl + ", badge=" + badge
				+ "]";
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCrt() {
		return crt;
	}

	public void setCrt(String crt) {
		this.crt = crt;
	}

	public String getMtyp() {
		return mtyp;
	}

	public void setMtyp(String mtyp) {
		this.mtyp = mtyp;
	}

	public String getJtyp() {
		return jtyp;
	}

	public void setJtyp(String jtyp) {
		this.jtyp = jtyp;
	}

	public String getJid() {
		return jid;
	}

	public void setJid(String jid) {
		this.jid = jid;
	}

	public String getMtitl() {
		return mtitl;
	}

	public void setMtitl(String mtitl) {
		this.mtitl = mtitl;
	}

	public String getStitl() {
		return stitl;
	}

	public void setStitl(String stitl) {
		this.stitl = stitl;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getPurl() {
		return purl;
	}

	public void setPurl(String purl) {
		this.purl = purl;
	}

	public String getBadge() {
		return badge;
	}

	public void setBadge(String badge) {
		this.badge = badge;
	}

}
