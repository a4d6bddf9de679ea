// Stand-in for MPAndroidChart's AxisBase: the settings shared by the x and y axes, and their limit lines.
package com.github.mikephil.charting.components;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid, axis line, label and limit line settings are only stored; unlike the library, no axis is
 * drawn.
 */
public abstract class AxisBase extends ComponentBase {

	protected boolean drawGridLines = true;
	protected boolean drawAxisLine = true;
	protected boolean drawLabels = true;
	protected int axisLineColor = 0xFF808080;
	protected int gridColor = 0xFF808080;
	protected float gridLineWidth = 1f;
	protected final List<LimitLine> limitLines = new ArrayList<LimitLine>();

	public void setDrawGridLines(boolean enabled) {
		drawGridLines = enabled;
	}

	public void setDrawAxisLine(boolean enabled) {
		drawAxisLine = enabled;
	}

	public void setDrawLabels(boolean enabled) {
		drawLabels = enabled;
	}

	public void setAxisLineColor(int color) {
		axisLineColor = color;
	}

	public void setGridColor(int color) {
		gridColor = color;
	}

	public void setGridLineWidth(float width) {
		gridLineWidth = width;
	}

	public void addLimitLine(LimitLine line) {
		limitLines.add(line);
	}
}
