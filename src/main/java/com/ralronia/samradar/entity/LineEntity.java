/*
 * Holds one chart line as values set only in the constructor: the OHLCEntity points, a title and a
 * colour int. The point list is kept as given, not copied.
 */
package com.ralronia.samradar.entity;

import java.io.Serializable;
import java.util.List;

/**
 * One line of a LineRatioChart: its points, title and colour.
 */
@SuppressWarnings("serial")
public class LineEntity implements Serializable {

	private List<OHLCEntity> lineData;
	private String title;
	private int lineColor;

	public LineEntity(List<OHLCEntity> lineData, String title, int lineColor) {
		this.lineData = lineData;
		this.title = title;
		this.lineColor = lineColor;
	}

	public List<OHLCEntity> getLineData() {
		return lineData;
	}

	public String getTitle() {
		return title;
	}

	public int getLineColor() {
		return lineColor;
	}
}
