/*
 * Draws one balance line from a list pushed in through setters. The setters only store their
 * values; refresh() or a later invalidate makes onDraw read them. The plot rectangle is the view
 * minus its padding and the four axis margins. onDraw fills it in order: grid and labels, then the
 * x titles, then the line. It returns early when the rectangle is empty or there is no data.
 */
package com.ralronia.samradar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.ralronia.samradar.javaBean.CompanyBalanceLongList;

import java.util.List;

/**
 * Line of the margin trading balance (getBal, in 亿) over time. The plot sits inside the axis
 * margins; four latitude lines are labelled in the left margin, and the first and last dates
 * are written under the plot's two ends.
 */
public class MarginTradingLineChar extends View {

	private static final int LATITUDE_NUM = 4;

	/**
	 * Pixels kept between the padding and the plot on each side; the left margin holds the
	 * latitude labels and the bottom one the date titles.
	 */
	private float axisMarginLeft;
	private float axisMarginRight;
	private float axisMarginTop;
	private float axisMarginBottom;
	private double minValue;
	private double maxValue;
	private float latitudeFontSize;
	private float latitudeFontSizeMargine;
	private String firstxtitle;
	private String lastxtitle;
	private List<CompanyBalanceLongList> lineData;
	private int linecolor = Color.rgb(0xFE, 0xAF, 0xB0);
	private float linesize;

	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint gridPaint = new Paint();
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path path = new Path();

	public MarginTradingLineChar(Context context) {
		super(context);
		init();
	}

	public MarginTradingLineChar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MarginTradingLineChar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		linesize = dp(1);
		latitudeFontSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 9,
				getResources().getDisplayMetrics());
		latitudeFontSizeMargine = dp(8);
		linePaint.setStyle(Paint.Style.STROKE);
		gridPaint.setStyle(Paint.Style.STROKE);
		gridPaint.setColor(Color.rgb(0xDD, 0xDD, 0xDD));
		gridPaint.setPathEffect(new DashPathEffect(new float[] { dp(3), dp(3) }, 0));
		textPaint.setColor(Color.rgb(0x99, 0x99, 0x99));
	}

	private float dp(float value) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}

	public void setAxisMarginLeft(float axisMarginLeft) {
		this.axisMarginLeft = axisMarginLeft;
	}

	public void setAxisMarginRight(float axisMarginRight) {
		this.axisMarginRight = axisMarginRight;
	}

	public void setAxisMarginTop(float axisMarginTop) {
		this.axisMarginTop = axisMarginTop;
	}

	public void setAxisMarginBottom(float axisMarginBottom) {
		this.axisMarginBottom = axisMarginBottom;
	}

	public void setMinValue(double minValue) {
		this.minValue = minValue;
	}

	public void setMaxValue(double maxValue) {
		this.maxValue = maxValue;
	}

	public void setLatitudeFontSize(float latitudeFontSize) {
		this.latitudeFontSize = latitudeFontSize;
	}

	/** The gap between a latitude label and the plot's left edge. */
	public void setlatitudeFontSizeMargine(float latitudeFontSizeMargine) {
		this.latitudeFontSizeMargine = latitudeFontSizeMargine;
	}

	public void setFirstxtitle(String firstxtitle) {
		this.firstxtitle = firstxtitle;
	}

	public void setLastxtitle(String lastxtitle) {
		this.lastxtitle = lastxtitle;
	}

	public void setLineData(List<CompanyBalanceLongList> lineData) {
		this.lineData = lineData;
	}

	public void setLinecolor(int linecolor) {
		this.linecolor = linecolor;
	}

	public void setLinesize(float linesize) {
		this.linesize = linesize;
	}

	/** Redraws with the data and settings given so far. */
	public void refresh() {
		postInvalidate();
	}

	/**
	 * Linear map from value to y, with minValue at the bottom and maxValue at the top. Bounds 0
	 * and 100 with top 10 and bottom 210 put 25 at 160. Equal bounds place everything on the
	 * middle line rather than divide by zero.
	 */
	private float valueToY(double value, float top, float bottom) {
		if (maxValue == minValue) {
			return (top + bottom) / 2;
		}
		return (float) (bottom - (value - minValue) / (maxValue - minValue) * (bottom - top));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float left = getPaddingLeft() + axisMarginLeft;
		float right = getWidth() - getPaddingRight() - axisMarginRight;
		float top = getPaddingTop() + axisMarginTop;
		float bottom = getHeight() - getPaddingBottom() - axisMarginBottom;
		if (right <= left || bottom <= top) {
			return;
		}
		textPaint.setTextSize(latitudeFontSize);
		// The text size is set before this is measured, since ascent and descent follow it. Half
		// their sum is the shift that centres a label on its line.
		float halfText = (textPaint.descent() + textPaint.ascent()) / 2;
		textPaint.setTextAlign(Paint.Align.RIGHT);
		for (int i = 0; i < LATITUDE_NUM; i++) {
			// Values step evenly from minValue at the bottom line to maxValue at the top: bounds
			// 100 and 160 give 100, 120, 140 and 160, each printed with two decimals.
			double value = minValue + (maxValue - minValue) * i / (LATITUDE_NUM - 1);
			float y = bottom - (bottom - top) * i / (LATITUDE_NUM - 1);
			path.reset();
			path.moveTo(left, y);
			path.lineTo(right, y);
			canvas.drawPath(path, gridPaint);
			// Keep the top and bottom labels inside the view.
			float baseline = Math.max(-textPaint.ascent(), Math.min(getHeight() - textPaint.descent(), y - halfText));
			canvas.drawText(String.format("%.2f", value), left - latitudeFontSizeMargine, baseline, textPaint);
		}
		// Subtracting ascent turns the top of the title into a baseline, so the dates start 2dp
		// below the plot.
		float titleY = bottom + dp(2) - textPaint.ascent();
		if (firstxtitle != null) {
			textPaint.setTextAlign(Paint.Align.LEFT);
			canvas.drawText(firstxtitle, left, titleY, textPaint);
		}
		if (lastxtitle != null) {
			textPaint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText(lastxtitle, right, titleY, textPaint);
		}
		// The grid and any titles are already drawn at this point, so a chart without data still
		// shows its frame.
		if (lineData == null || lineData.isEmpty()) {
			return;
		}
		int n = lineData.size();
		// Points are evenly spaced by index, not by date; a single balance is drawn at the
		// horizontal centre as a one-point path.
		float step = n > 1 ? (right - left) / (n - 1) : 0;
		path.reset();
		for (int i = 0; i < n; i++) {
			double value = lineData.get(i).getBal();
			float x = n > 1 ? left + step * i : (left + right) / 2;
			float y = valueToY(value, top, bottom);
			if (i == 0) {
				path.moveTo(x, y);
			} else {
				path.lineTo(x, y);
			}
		}
		// Colour and width are applied at draw time, so setLinecolor and setLinesize take effect
		// on the next redraw.
		linePaint.setColor(linecolor);
		linePaint.setStrokeWidth(linesize);
		canvas.drawPath(path, linePaint);
	}
}
