/*
 * Draws a percent chart from data pushed in by setters. The setters only store their values;
 * refresh() or any later invalidate makes onDraw read them. onDraw works out the plot rectangle
 * from padding and text size, draws the grid and labels, then each line. When touchX is set, it
 * also marks the nearest point on every line and writes the readout. onTouchEvent is the only
 * writer of touchX, so the marker exists only while a finger is down.
 */
package com.ralronia.samradar.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.ralronia.samradar.activity.HorizontalScreenActivity;
import com.ralronia.samradar.entity.LineEntity;
import com.ralronia.samradar.entity.OHLCEntity;

import java.util.List;

/**
 * Yield chart: one polyline per LineEntity in its colour, scaled between minValue and maxValue
 * (percent), with five labelled latitude lines and the first, middle and last x titles below.
 * While a finger is on it a vertical line marks the nearest point and the values there are
 * written at the top, and a tap opens the landscape chart (HorizontalScreenActivity) unless
 * setIntentflag(false). setIspaint(false) makes it a still picture that takes no touches.
 */
public class LineRatioChart extends View {

	private static final int LATITUDE_NUM = 5;

	private List<String> axisXTitles;
	private int minValue;
	private int maxValue;
	private List<LineEntity> lineData;
	private boolean intentflag = true;
	private boolean ispaint = true;

	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint gridPaint = new Paint();
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path path = new Path();
	/**
	 * Finger x in view pixels during a gesture; -1 means no touch and no marker.
	 */
	private float touchX = -1;
	private float downX;
	private float downY;
	private boolean tap;

	public LineRatioChart(Context context) {
		super(context);
		init();
	}

	public LineRatioChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public LineRatioChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeWidth(dp(1.5f));
		gridPaint.setStyle(Paint.Style.STROKE);
		gridPaint.setColor(Color.rgb(0xDD, 0xDD, 0xDD));
		gridPaint.setPathEffect(new DashPathEffect(new float[] { dp(3), dp(3) }, 0));
		textPaint.setColor(Color.rgb(0x99, 0x99, 0x99));
		textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10,
				getResources().getDisplayMetrics()));
	}

	private float dp(float value) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}

	public void setAxisXTitles(List<String> axisXTitles) {
		this.axisXTitles = axisXTitles;
	}

	public void setMinValue(int minValue) {
		this.minValue = minValue;
	}

	public void setMaxValue(int maxValue) {
		this.maxValue = maxValue;
	}

	public void setLineData(List<LineEntity> lineData) {
		this.lineData = lineData;
	}

	public void setIntentflag(boolean intentflag) {
		this.intentflag = intentflag;
	}

	public void setIspaint(boolean ispaint) {
		this.ispaint = ispaint;
	}

	/** Redraws with the titles, bounds and lines set so far. */
	public void refresh() {
		postInvalidate();
	}

	/**
	 * Whole values print without a decimal point and others are rounded to two places: 12.0 gives
	 * "12", 3.456 gives "3.46".
	 */
	private static String format(double value) {
		if (value == Math.rint(value)) {
			return String.valueOf((long) value);
		}
		return String.valueOf(Math.round(value * 100) / 100.0);
	}

	/**
	 * Maps a value linearly between the bounds, with minValue at the bottom and maxValue at the
	 * top. With bounds 0 and 10, top 20 and bottom 220, the value 5 lands at 120. Equal bounds put
	 * every value on the middle line instead of dividing by zero.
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
		float textHeight = textPaint.descent() - textPaint.ascent();
		// The left margin is as wide as the wider of the two bound labels. One text line is kept
		// above the plot for the readout and one below it for the x titles.
		float labelWidth = Math.max(textPaint.measureText(format(minValue) + "%"),
				textPaint.measureText(format(maxValue) + "%"));
		float left = getPaddingLeft() + labelWidth + dp(4);
		float right = getWidth() - getPaddingRight() - dp(4);
		float top = getPaddingTop() + textHeight + dp(4);
		float bottom = getHeight() - getPaddingBottom() - textHeight - dp(4);
		if (right <= left || bottom <= top) {
			return;
		}
		textPaint.setColor(Color.rgb(0x99, 0x99, 0x99));
		textPaint.setTextAlign(Paint.Align.RIGHT);
		for (int i = 0; i < LATITUDE_NUM; i++) {
			// Grid values step evenly from minValue at the bottom line to maxValue at the top:
			// bounds -2 and 6 give -2, 0, 2, 4 and 6.
			double value = minValue + (maxValue - minValue) * (double) i / (LATITUDE_NUM - 1);
			float y = bottom - (bottom - top) * i / (LATITUDE_NUM - 1);
			path.reset();
			path.moveTo(left, y);
			path.lineTo(right, y);
			canvas.drawPath(path, gridPaint);
			canvas.drawText(format(value) + "%", left - dp(4), y - (textPaint.descent() + textPaint.ascent()) / 2,
					textPaint);
		}
		if (axisXTitles != null && axisXTitles.size() > 0) {
			float y = bottom + dp(2) - textPaint.ascent();
			int last = axisXTitles.size() - 1;
			textPaint.setTextAlign(Paint.Align.LEFT);
			canvas.drawText(String.valueOf(axisXTitles.get(0)), left, y, textPaint);
			if (last > 0) {
				textPaint.setTextAlign(Paint.Align.RIGHT);
				canvas.drawText(String.valueOf(axisXTitles.get(last)), right, y, textPaint);
			}
			// The middle title is at index last / 2, so seven titles show indices 0, 3 and 6. With
			// two titles only the ends are drawn.
			if (last > 1) {
				textPaint.setTextAlign(Paint.Align.CENTER);
				canvas.drawText(String.valueOf(axisXTitles.get(last / 2)), (left + right) / 2, y,
						textPaint);
			}
		}
		if (lineData == null) {
			return;
		}
		int touched = -1;
		StringBuilder readout = new StringBuilder();
		for (LineEntity line : lineData) {
			List<?> points = line == null ? null : line.getLineData();
			if (points == null || points.isEmpty()) {
				continue;
			}
			int n = points.size();
			// Points are spaced evenly by index, whatever their dates, and a line with a single
			// point sits at the horizontal centre.
			float step = n > 1 ? (right - left) / (n - 1) : 0;
			path.reset();
			for (int i = 0; i < n; i++) {
				OHLCEntity point = (OHLCEntity) points.get(i);
				float x = n > 1 ? left + step * i : (left + right) / 2;
				float y = valueToY(point.getClose(), top, bottom);
				if (i == 0) {
					path.moveTo(x, y);
				} else {
					path.lineTo(x, y);
				}
			}
			linePaint.setColor(line.getLineColor());
			canvas.drawPath(path, linePaint);
			if (touchX >= 0) {
				// Clamps the finger to the plot and rounds to the nearest point: with left 40,
				// right 340 and 11 points the step is 30, so touchX 100 picks index 2.
				touched = n > 1 ? Math.round((Math.max(left, Math.min(right, touchX)) - left) / step) : 0;
				OHLCEntity point = (OHLCEntity) points.get(touched);
				float x = n > 1 ? left + step * touched : (left + right) / 2;
				linePaint.setStyle(Paint.Style.FILL);
				canvas.drawCircle(x, valueToY(point.getClose(), top, bottom), dp(3), linePaint);
				linePaint.setStyle(Paint.Style.STROKE);
				// Only the first line that has points supplies the date and the vertical marker;
				// each line then adds its own close value.
				if (readout.length() == 0) {
					readout.append(point.getDate());
					canvas.drawLine(x, top, x, bottom, textPaint);
				}
				readout.append("  ").append(format(point.getClose())).append("%");
			}
		}
		// touched stays -1 when there is no touch or no line has points, and then no readout is
		// drawn.
		if (touched >= 0) {
			textPaint.setColor(Color.rgb(0x33, 0x33, 0x33));
			textPaint.setTextAlign(Paint.Align.LEFT);
			canvas.drawText(readout.toString(), left, top - dp(4) - textPaint.descent(), textPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With painting off, the chart takes no part in touch and leaves the event to default View
		// handling.
		if (!ispaint) {
			return super.onTouchEvent(event);
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			tap = true;
			break;
		case MotionEvent.ACTION_MOVE:
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			if (Math.abs(event.getX() - downX) > slop || Math.abs(event.getY() - downY) > slop) {
				tap = false;
			}
			break;
		case MotionEvent.ACTION_UP:
			// Only a gesture that never left the touch slop counts as a tap, so a drag that scrubs
			// the marker does not open the landscape chart.
			if (tap && intentflag) {
				getContext().startActivity(new Intent(getContext(), HorizontalScreenActivity.class));
			}
			touchX = -1;
			invalidate();
			return true;
		case MotionEvent.ACTION_CANCEL:
			touchX = -1;
			invalidate();
			return true;
		default:
			break;
		}
		// Down and move both land here and move the marker to the finger. Returning true keeps the
		// rest of the gesture coming to this view.
		touchX = event.getX();
		invalidate();
		return true;
	}
}
