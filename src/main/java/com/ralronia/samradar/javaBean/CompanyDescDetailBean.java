/*
 * Pairs description text with a detail value typed as Object. Whatever structure is stored comes
 * back uncast, so the caller must check its type.
 */
package com.ralronia.samradar.javaBean;

import java.io.Serializable;

/**
 * 说明与明细
 */
@SuppressWarnings("serial")
public class CompanyDescDetailBean implements Serializable {

	private String desc;
	private Object detail;// 明细列表

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public Object getDetail() {
		return detail;
	}

	public void setDetail(Object detail) {
		this.detail = detail;
	}
}
