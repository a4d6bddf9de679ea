/*
 * Formats MPAndroidChart Y-axis values as text with thousands grouping and exactly two decimals.
 */
package com.ralronia.samradar.widgets;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;

import java.text.DecimalFormat;

public class MyYAxisValueFormatter implements YAxisValueFormatter {

	/**
	 * E.g. 1234.5 gives "1,234.50" and 0 gives "0.00"; the grouping and decimal symbols follow the
	 * default locale.
	 */
	private DecimalFormat mFormat =new DecimalFormat("###,###,###,##0.00");
	
	/**
	 * The float is widened to double before formatting, and yAxis is not read.
	 */
	@Override
	public String getFormattedValue(float value, YAxis yAxis) {
		return mFormat.format(value);
	}

}
