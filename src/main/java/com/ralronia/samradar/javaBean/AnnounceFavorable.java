/*
 * Carries one favorable announcement row. It holds the stock code, the company name, the title,
 * the type id and type name, and four figures. Every value is stored exactly as set, with no
 * parsing or checks. The figures are strings, so any arithmetic or formatting is left to the
 * caller.
 */
package com.ralronia.samradar.javaBean;

import java.io.Serializable;

/**
 * 利好公告
 */
@SuppressWarnings("serial")
public class AnnounceFavorable implements Serializable {

	private String secu;// 股票代码
	/**
	 * Typed as Name rather than String, so the company name arrives as a nested object, not plain
	 * text.
	 */
	private Name cpname;// 公司名称
	private String title;// 公告标题
	private String type;// 公告类型id
	private String typname;// 公告类型名称
	/**
	 * Kept as text like the other figures, and no unit or format is enforced here.
	 */
	private String price;
	private String ratio;// 当日涨幅
	private String accur;// 准确率
	private String ret;// 累计收益

	public String getSecu() {
		return secu;
	}

	public void setSecu(String secu) {
		this.secu = secu;
	}

	public Name getCpname() {
		return cpname;
	}

	public void setCpname(Name cpname) {
		this.cpname = cpname;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTypname() {
		return typname;
	}

	public void setTypname(String typname) {
		this.typname = typname;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getRatio() {
		return ratio;
	}

	public void setRatio(String ratio) {
		this.ratio = ratio;
	}

	public String getAccur() {
		return accur;
	}

	public void setAccur(String accur) {
		this.accur = accur;
	}

	public String getRet() {
		return ret;
	}

	public void setRet(String ret) {
		this.ret = ret;
	}
}
