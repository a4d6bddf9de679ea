// Stand-in for MPAndroidChart's Chart: a View that keeps its data, legend, listener and settings and draws a plain placeholder, no renderer.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

/**
 * Settings are only stored here: with no touch handling, a tap never highlights an entry or calls
 * the selection listener, and the marker view is never drawn, unlike the library.
 */
public abstract class Chart<T extends ChartData<?>> extends View {

	protected T data;
	protected String description = "Description";
	protected boolean touchEnabled = true;
	protected boolean highlightPerTapEnabled = true;
	protected float dragDecelerationFrictionCoef = 0.9f;
	protected int maxVisibleValueCount = 100;
	protected float[] extraOffsets = new float[4];
	protected final Legend legend = new Legend();
	protected OnChartValueSelectedListener selectionListener;
	protected MarkerView markerView;
	protected Highlight[] highlighted;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public Chart(Context context) {
		super(context);
	}

	public Chart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setData(T data) {
		this.data = data;
		invalidate();
	}

	public T getData() {
		return data;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setTouchEnabled(boolean enabled) {
		touchEnabled = enabled;
	}

	public void setHighlightPerTapEnabled(boolean enabled) {
		highlightPerTapEnabled = enabled;
	}

	public void setDragDecelerationFrictionCoef(float coef) {
		dragDecelerationFrictionCoef = coef;
	}

	public void setMaxVisibleValueCount(int count) {
		maxVisibleValueCount = count;
	}

	public void setExtraOffsets(float left, float top, float right, float bottom) {
		extraOffsets = new float[] { left, top, right, bottom };
	}

	public Legend getLegend() {
		return legend;
	}

	public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
		selectionListener = listener;
	}

	public void setMarkerView(MarkerView markerView) {
		this.markerView = markerView;
	}

	/** Sets the highlighted entries (null for none); the listener is not called, as in the library. */
	public void highlightValues(Highlight[] highs) {
		highlighted = highs;
		invalidate();
	}

	/** Nothing is animated: the placeholder is redrawn at once. */
	public void animateY(int durationMillis) {
		invalidate();
	}

	public void animateY(int durationMillis, Easing.EasingOption easing) {
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The library draws its renderers, or a no-data message when data is null; here both cases
		// draw only a filled rectangle with centred text.
		paint.setColor(data == null ? 0xFFEEEEEE : 0xFFDCE6F2);
		canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
		paint.setColor(0xFF555555);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(14 * getResources().getDisplayMetrics().density);
		canvas.drawText(data == null ? "暂无数据" : "图表", getWidth() / 2f, getHeight() / 2f, paint);
	}
}
