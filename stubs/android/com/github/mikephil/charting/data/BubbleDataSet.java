// Stand-in for MPAndroidChart's BubbleDataSet: bubble entries.
package com.github.mikephil.charting.data;

import java.util.List;

public class BubbleDataSet extends DataSet<BubbleEntry> {

	public BubbleDataSet(List<BubbleEntry> yVals, String label) {
		super(yVals, label);
	}
}
