// Stand-in for MPAndroidChart's ChartData: the x labels and data sets a chart shows, and the value-label settings for all of them.
package com.github.mikephil.charting.data;

import android.graphics.Typeface;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

public abstract class ChartData<T extends DataSet<? extends Entry>> {

	protected final List<String> xVals;
	protected final List<T> dataSets = new ArrayList<T>();
	protected float valueTextSize = 10f;
	protected Typeface valueTypeface;

	public ChartData(List<String> xVals) {
		this.xVals = xVals == null ? new ArrayList<String>() : xVals;
	}

	public ChartData(List<String> xVals, List<T> dataSets) {
		this(xVals);
		if (dataSets != null) {
			this.dataSets.addAll(dataSets);
		}
	}

	public void setValueFormatter(ValueFormatter formatter) {
		for (T set : dataSets) {
			set.setValueFormatter(formatter);
		}
	}

	public void setValueTextColor(int color) {
		for (T set : dataSets) {
			set.setValueTextColor(color);
		}
	}

	/**
	 * Keeps the size here only; MPAndroidChart hands it to every data set, as setValueTextColor
	 * does above.
	 */
	public void setValueTextSize(float size) {
		valueTextSize = size;
	}

	public void setValueTypeface(Typeface typeface) {
		valueTypeface = typeface;
	}
}
