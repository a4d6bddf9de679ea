/*
 * A read-only recommended stock row: code, a Name object, an Integer type, the string fields titl,
 * pdt, price and ratio, and a tag list.
 */
package com.ralronia.samradar.javaBean.buy;

import com.ralronia.samradar.javaBean.Name;
import java.io.Serializable;
import java.util.List;

/**
 * 推荐股票: type 1 公告, 2 研报, 3 新闻
 */
@SuppressWarnings("serial")
public class RecondStock implements Serializable {

	private String id;
	private String code;
	private Name name;
	private Integer type;
	private String titl;
	private String pdt;
	/**
	 * price and ratio are Strings and need parsing before any arithmetic.
	 */
	private String price;
	private String ratio;
	/**
	 * A List reference that may be null.
	 */
	private List<String> tags;

	public String getId() {
		return id;
	}

	public String getCode() {
		return code;
	}

	public Name getName() {
		return name;
	}

	public Integer getType() {
		return type;
	}

	public String getTitl() {
		return titl;
	}

	public String getPdt() {
		return pdt;
	}

	public String getPrice() {
		return price;
	}

	public String getRatio() {
		return ratio;
	}

	public List<String> getTags() {
		return tags;
	}
}
