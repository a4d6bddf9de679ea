package com.ralronia.samradar.widgets;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;

/**
 * Labels a rise bar with its rate in percent and two decimals, for example 1.5 gives "1.50%".
 */
public class MyValueFormatter implements ValueFormatter {

	private DecimalFormat mFormat = new DecimalFormat("0.00");

	@Override
	public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
		return mFormat.format(value) + "%";
	}

}
