package com.ralronia.samradar.javaBean;

import java.io.Serializable;

/**
 * 组合或推荐中的一只股票 (the "secus" entries). posin 仓位; titl, date and rid describe the
 * article a recommendation links to.
 */
@SuppressWarnings("serial")
public class Seucs implements Serializable {

	private String code;
	private Name name;
	private String price;
	private String ratio;
	private String posin;
	private String titl;
	private String date;
	private String rid;

	public String getCode() {
		return code;
	}

	public Name getName() {
		return name;
	}

	public String getPrice() {
		return price;
	}

	public String getRatio() {
		return ratio;
	}

	public String getPosin() {
		return posin;
	}

	public String getTitl() {
		return titl;
	}

	public String getDate() {
		return date;
	}

	public String getRid() {
		return rid;
	}
}
