// Stand-in for MPAndroidChart's CombinedData: the data of a combined chart; holds the candle and bubble data put into it.
package com.github.mikephil.charting.data;

import java.util.List;

public class CombinedData extends ChartData<DataSet<? extends Entry>> {

	private CandleData candleData;
	private BubbleData bubbleData;

	public CombinedData(List<String> xVals) {
		super(xVals);
	}

	public void setData(CandleData data) {
		candleData = data;
	}

	public void setData(BubbleData data) {
		bubbleData = data;
	}
}
