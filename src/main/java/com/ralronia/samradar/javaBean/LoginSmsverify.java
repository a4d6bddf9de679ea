/*
 * Holds a verification answer as a code string and a flag.
 */
package com.ralronia.samradar.javaBean;

import java.io.Serializable;

/**
 * 短信验证码校验结果
 */
@SuppressWarnings("serial")
public class LoginSmsverify implements Serializable {

	private String code;
	/**
	 * A primitive boolean, so it reads false when never set rather than null; isMessage follows
	 * the bean naming rule for boolean getters.
	 */
	private boolean message;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public boolean isMessage() {
		return message;
	}

	public void setMessage(boolean message) {
		this.message = message;
	}
}
