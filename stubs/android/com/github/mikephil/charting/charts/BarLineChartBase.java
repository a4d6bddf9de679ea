// Stand-in for MPAndroidChart's BarLineChartBase: a chart with an x axis and left and right y axes, and its grid, border and gesture settings.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;

public abstract class BarLineChartBase<T extends ChartData<?>> extends Chart<T> {

	protected final XAxis xAxis = new XAxis();
	protected final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
	protected final YAxis axisRight = new YAxis(YAxis.AxisDependency.RIGHT);
	protected boolean drawGridBackground = true;
	protected boolean dragEnabled = true;
	protected boolean scaleEnabled = true;
	protected boolean pinchZoom;
	protected boolean drawBorders;
	protected int borderColor = 0xFF000000;
	protected float borderWidth = 1f;

	public BarLineChartBase(Context context) {
		super(context);
	}

	public BarLineChartBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public XAxis getXAxis() {
		return xAxis;
	}

	public YAxis getAxisLeft() {
		return axisLeft;
	}

	public YAxis getAxisRight() {
		return axisRight;
	}

	public void setDrawGridBackground(boolean enabled) {
		drawGridBackground = enabled;
	}

	public void setDragEnabled(boolean enabled) {
		dragEnabled = enabled;
	}

	public void setScaleEnabled(boolean enabled) {
		scaleEnabled = enabled;
	}

	public void setPinchZoom(boolean enabled) {
		pinchZoom = enabled;
	}

	public void setDrawBorders(boolean enabled) {
		drawBorders = enabled;
	}

	public void setBorderColor(int color) {
		borderColor = color;
	}

	public void setBorderWidth(float width) {
		borderWidth = width;
	}

	/** Ends a touch gesture in progress; the placeholder follows no gestures, so there is none. */
	public void resetTracking() {
	}
}
