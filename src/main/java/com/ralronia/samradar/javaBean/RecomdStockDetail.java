/*
 * A read-only recommendation detail of five strings plus an untyped secus field.
 */
package com.ralronia.samradar.javaBean;

import java.io.Serializable;

/**
 * 推荐详情; secus is kept untyped and read back as a List<Seucs>.
 */
@SuppressWarnings("serial")
public class RecomdStockDetail implements Serializable {

	private String name;
	private String pdt;
	private String desc;
	private String tip;
	private String abbr;
	/**
	 * Declared as Object, so gson fills it with plain lists and maps; getting Seucs entries takes
	 * a second conversion, for example JsonTools.objectToJsonString followed by jsonStringToList.
	 */
	private Object secus;

	public String getName() {
		return name;
	}

	public String getPdt() {
		return pdt;
	}

	public String getDesc() {
		return desc;
	}

	public String getTip() {
		return tip;
	}

	public String getAbbr() {
		return abbr;
	}

	public Object getSecus() {
		return secus;
	}
}
