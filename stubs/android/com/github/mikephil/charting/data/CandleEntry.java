// Stand-in for MPAndroidChart's CandleEntry: one candle (high, low, open, close) at an x index; its value is the middle of high and low.
package com.github.mikephil.charting.data;

public class CandleEntry extends Entry {

	private final float high;
	private final float low;
	private final float open;
	private final float close;

	public CandleEntry(int xIndex, float shadowH, float shadowL, float open, float close) {
		super((shadowH + shadowL) / 2f, xIndex);
		this.high = shadowH;
		this.low = shadowL;
		this.open = open;
		this.close = close;
	}
}
