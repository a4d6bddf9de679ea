// Stand-in for MPAndroidChart's LimitLine: a line at a fixed value on an axis, with its look.
package com.github.mikephil.charting.components;

public class LimitLine extends ComponentBase {

	public enum LimitLabelPosition {
		LEFT_TOP
	}

	private final float limit;
	private int lineColor = 0xFFED5B5B;
	private float lineWidth = 2f;
	private LimitLabelPosition labelPosition;

	public LimitLine(float limit) {
		this.limit = limit;
	}

	public void setLineColor(int color) {
		lineColor = color;
	}

	public void setLineWidth(float width) {
		lineWidth = width;
	}

	public void setLabelPosition(LimitLabelPosition position) {
		labelPosition = position;
	}
}
