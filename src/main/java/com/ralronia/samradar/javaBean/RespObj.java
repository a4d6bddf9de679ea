package com.ralronia.samradar.javaBean;

/**
 * The envelope of every server answer: code ("200" on success) and message, which holds the
 * payload as read by gson (a map, a list, a string, a number or a boolean).
 */
public class RespObj {

	private String code;
	private Object message;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public Object getMessage() {
		return message;
	}

	public void setMessage(Object message) {
		this.message = message;
	}
}
