// Stand-in for MPAndroidChart's CandleDataSet: candle entries and the colours and styles of rising and falling candles.
package com.github.mikephil.charting.data;

import android.graphics.Paint;

import java.util.List;

public class CandleDataSet extends DataSet<CandleEntry> {

	private int increasingColor;
	private Paint.Style increasingPaintStyle = Paint.Style.STROKE;
	private int decreasingColor;
	private Paint.Style decreasingPaintStyle = Paint.Style.FILL;
	private boolean shadowColorSameAsCandle;
	private float shadowWidth = 3f;

	public CandleDataSet(List<CandleEntry> yVals, String label) {
		super(yVals, label);
	}

	public void setIncreasingColor(int color) {
		increasingColor = color;
	}

	public void setIncreasingPaintStyle(Paint.Style style) {
		increasingPaintStyle = style;
	}

	public void setDecreasingColor(int color) {
		decreasingColor = color;
	}

	public void setDecreasingPaintStyle(Paint.Style style) {
		decreasingPaintStyle = style;
	}

	public void setShadowColorSameAsCandle(boolean same) {
		shadowColorSameAsCandle = same;
	}

	/**
	 * Stores the width as given; MPAndroidChart converts it from dp to pixels first.
	 */
	public void setShadowWidth(float width) {
		shadowWidth = width;
	}
}
