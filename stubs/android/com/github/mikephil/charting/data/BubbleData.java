// Stand-in for MPAndroidChart's BubbleData: the data of a bubble chart.
package com.github.mikephil.charting.data;

import java.util.List;

public class BubbleData extends ChartData<BubbleDataSet> {

	public BubbleData(List<String> xVals, List<BubbleDataSet> dataSets) {
		super(xVals, dataSets);
	}
}
