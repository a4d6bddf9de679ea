// Stand-in for MPAndroidChart's YAxis: a left or right y axis of a chart, its range and label settings.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.YAxisValueFormatter;

public class YAxis extends AxisBase {

	public enum AxisDependency {
		LEFT, RIGHT
	}

	private final AxisDependency dependency;
	private int labelCount = 6;
	private boolean forceLabels;
	private boolean startAtZero = true;
	private float axisMaxValue = Float.NaN;
	private YAxisValueFormatter valueFormatter;

	public YAxis(AxisDependency dependency) {
		this.dependency = dependency;
	}

	public void setLabelCount(int count, boolean force) {
		labelCount = count;
		forceLabels = force;
	}

	public void setStartAtZero(boolean startAtZero) {
		this.startAtZero = startAtZero;
	}

	public void setAxisMaxValue(float max) {
		axisMaxValue = max;
	}

	public void setValueFormatter(YAxisValueFormatter formatter) {
		valueFormatter = formatter;
	}
}
