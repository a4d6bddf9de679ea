// Stand-in for MPAndroidChart's XAxis: the x axis settings of a chart.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

	public enum XAxisPosition {
		BOTTOM
	}

	private XAxisPosition position;
	private int spaceBetweenLabels = 4;

	public void setPosition(XAxisPosition position) {
		this.position = position;
	}

	public void setSpaceBetweenLabels(int characters) {
		spaceBetweenLabels = characters;
	}
}
