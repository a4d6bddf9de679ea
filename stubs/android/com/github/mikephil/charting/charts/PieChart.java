// Stand-in for MPAndroidChart's PieChart: keeps its pie data, hole, centre text and rotation settings, draws a placeholder.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;

/**
 * The hole, centre text, rotation and percent settings are only stored, never drawn or applied as
 * in the library, and the pie does not turn under touches.
 */
public class PieChart extends Chart<PieData> {

	private boolean usePercentValues;
	private CharSequence centerText = "";
	private Typeface centerTextTypeface;
	private boolean drawCenterText = true;
	private boolean drawHole = true;
	private boolean holeTransparent;
	private float holeRadius = 50f;
	private int transparentCircleColor = 0xFFFFFFFF;
	private int transparentCircleAlpha = 100;
	private float transparentCircleRadius = 55f;
	private float rotationAngle = 270f;
	private boolean rotationEnabled = true;
	private boolean drawSliceText = true;

	public PieChart(Context context) {
		super(context);
	}

	public PieChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setUsePercentValues(boolean enabled) {
		usePercentValues = enabled;
	}

	public void setCenterText(CharSequence text) {
		centerText = text == null ? "" : text;
	}

	public void setCenterTextTypeface(Typeface typeface) {
		centerTextTypeface = typeface;
	}

	public void setDrawCenterText(boolean enabled) {
		drawCenterText = enabled;
	}

	public void setDrawHoleEnabled(boolean enabled) {
		drawHole = enabled;
	}

	public void setHoleColorTransparent(boolean enabled) {
		holeTransparent = enabled;
	}

	public void setHoleRadius(float percent) {
		holeRadius = percent;
	}

	public void setTransparentCircleColor(int color) {
		transparentCircleColor = color;
	}

	public void setTransparentCircleAlpha(int alpha) {
		transparentCircleAlpha = alpha;
	}

	public void setTransparentCircleRadius(float percent) {
		transparentCircleRadius = percent;
	}

	public void setRotationAngle(float angle) {
		rotationAngle = angle;
	}

	public void setRotationEnabled(boolean enabled) {
		rotationEnabled = enabled;
	}

	public void setDrawSliceText(boolean enabled) {
		drawSliceText = enabled;
	}
}
