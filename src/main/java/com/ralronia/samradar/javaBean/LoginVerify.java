/*
 * Holds only the phone string, stored and returned unchanged with no format check.
 */
package com.ralronia.samradar.javaBean;

import java.io.Serializable;

/**
 * 登录用户
 */
@SuppressWarnings("serial")
public class LoginVerify implements Serializable {

	private String phone;

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
