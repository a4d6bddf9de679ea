/*
 * Pairs the reply code with a list of AnalysisP month rows. The setter and getter pass the same
 * list reference through without copying it, so the list may be null.
 */
package com.ralronia.samradar.javaBean;

import java.io.Serializable;
import java.util.List;

/**
 * The combination analysis reply: code and the month list.
 */
@SuppressWarnings("serial")
public class AnalysisPositive implements Serializable {

	private String code;
	private List<AnalysisP> message;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public List<AnalysisP> getMessage() {
		return message;
	}

	public void setMessage(List<AnalysisP> message) {
		this.message = message;
	}
}
