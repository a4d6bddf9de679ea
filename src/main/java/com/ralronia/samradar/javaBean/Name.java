package com.ralronia.samradar.javaBean;

import java.io.Serializable;

/**
 * 名称: szh 中文名, en 英文名. The fields are public because callers read them directly.
 */
@SuppressWarnings("serial")
public class Name implements Serializable {

	public String en;
	public String szh;

	public Name() {
	}

	public Name(String en, String szh) {
		this.en = en;
		this.szh = szh;
	}

	public String getEn() {
		return en;
	}

	public void setEn(String en) {
		this.en = en;
	}

	public String getSzh() {
		return szh;
	}

	public void setSzh(String szh) {
		this.szh = szh;
	}
}
