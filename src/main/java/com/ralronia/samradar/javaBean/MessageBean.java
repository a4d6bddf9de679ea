/*
 * Represents one message record: its id and creation time, a numeric type, a link made of jtyp and
 * jid to the related record, titles and detail text, the security and its Name, uid and purl. All
 * fields are plain storage set through the setters or the all-fields constructor, and nothing is
 * validated.
 */
package com.ralronia.samradar.javaBean;

import java.io.Serializable;

/**
 * 消息
 *
 */
@SuppressWarnings("serial")
public class MessageBean implements Serializable {

	/**
	 * A fixed serialVersionUID keeps instances readable after compatible changes such as adding a
	 * field, so change it only to reject older serialized data.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String crt;// 消息时间，2016-11-05 21:12:15
	/**
	 * mtyp is a primitive int, so it is never null; a default-constructed bean holds 0, the code
	 * listed as unknown, and a value outside the list is stored unchanged.
	 */
	private int mtyp;// 消息类型, [0,未知] [1,系统消息] [2,报告] [3,提醒] [4,个股管理] [5,快讯] [100,系统新闻]
	private String jtyp; // 关联数据的类型，rp:报告，er:事件，cmp：个股管理
	/**
	 * Read jid together with jtyp, because the same id string can belong to different kinds of
	 * record.
	 */
	private String jid; // 报告的id，事件的id，资讯的id，股票管理的id
	private String mtitl;//title
	private String stitl;
	private String detail;
	private String secu;
	private Name name;
	private String uid;
	private String purl;
	
	/**
	 * Leaves every reference null and mtyp at 0, for filling the bean field by field through the
	 * setters.
	 */
	public MessageBean() {
	}

	/**
	 * Arguments are positional and ten of them are Strings, so swapping two String arguments still
	 * compiles; keep the order id, crt, mtyp, jtyp, jid, mtitl, stitl, detail, secu, name, uid,
	 * purl.
	 */
	public MessageBean(String id, String crt, int mtyp, String jtyp, String jid,
			String mtitl, String stitl, String detail, String secu, Name name,
			String uid, String purl) {
		super();
		this.id = id;
		this.crt = crt;
		this.mtyp = mtyp;
		this.jtyp = jtyp;
		this.jid = jid;
		this.mtitl = mtitl;
		this.stitl = stitl;
		this.detail = detail;
		this.secu = secu;
		this.name = name;
		this.uid = uid;
		this.purl = purl;
	}

	/**
	 * name is printed through Name's own toString, so its form depends on that class.
	 */
	@Override
	public String toString() {
		return "MessageBean [id=" + id + ", crt=" + crt + ", mtyp=" + mtyp
				+ ", jtyp=" + jtyp + ", jid=" + jid + ", mtitl=" + mtitl
				+ ", stitl=" + stitl + ", detail=" + detail + ", secu=" + secu
				+ ", name=" + name + ", uid=" + uid + ", purl=" + purl + "]";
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

	public int getMtyp() {
		return mtyp;
	}

	public void setMtyp(int mtyp) {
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

	public String getSecu() {
		return secu;
	}

	public void setSecu(String secu) {
		this.secu = secu;
	}

	public Name getName() {
		return name;
	}

	public void setName(Name name) {
		this.name = name;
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

	


}
