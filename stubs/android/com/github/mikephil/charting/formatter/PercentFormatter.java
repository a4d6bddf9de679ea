// Stand-in for MPAndroidChart's PercentFormatter: labels a value as a percentage with one decimal, e.g. 75 gives "75.0 %".
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;

public class PercentFormatter implements ValueFormatter {

	private final DecimalFormat format = new DecimalFormat("###,###,##0.0");

	@Override
	public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
		return format.format(value) + " %";
	}
}
