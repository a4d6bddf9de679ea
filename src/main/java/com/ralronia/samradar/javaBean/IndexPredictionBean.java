/*
 * Wraps a single map of string keys to integer values.
 */
package com.ralronia.samradar.javaBean;

import java.io.Serializable;
import java.util.Map;

/**
 * 指数预测
 */
@SuppressWarnings("serial")
public class IndexPredictionBean implements Serializable {

	/**
	 * Serializing the bean succeeds only if the map assigned here is itself Serializable.
	 */
	private Map<String, Integer> next;

	public Map<String, Integer> getNext() {
		return next;
	}

	public void setNext(Map<String, Integer> next) {
		this.next = next;
	}
}
