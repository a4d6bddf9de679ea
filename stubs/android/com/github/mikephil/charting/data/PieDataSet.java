// Stand-in for MPAndroidChart's PieDataSet: slice entries, the space between slices and the shift of a selected slice.
package com.github.mikephil.charting.data;

import java.util.List;

public class PieDataSet extends DataSet<Entry> {

	private float sliceSpace;
	private float selectionShift = 18f;

	public PieDataSet(List<Entry> yVals, String label) {
		super(yVals, label);
	}

	public void setSliceSpace(float space) {
		sliceSpace = space;
	}

	public void setSelectionShift(float shift) {
		selectionShift = shift;
	}
}
