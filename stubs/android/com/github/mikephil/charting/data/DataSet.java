// Stand-in for MPAndroidChart's DataSet: a labelled list of entries with the settings they are drawn with.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.components.YAxis.AxisDependency;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSet<T extends Entry> {

	protected final List<T> entries;
	protected final String label;
	protected List<Integer> colors = new ArrayList<Integer>();
	protected boolean drawValues = true;
	protected int valueTextColor = 0xFF000000;
	protected ValueFormatter valueFormatter;
	protected AxisDependency axisDependency = AxisDependency.LEFT;
	protected boolean highlightEnabled = true;

	/**
	 * Unlike MPAndroidChart, computes no y range or entry sums from the entries.
	 */
	public DataSet(List<T> entries, String label) {
		this.entries = entries == null ? new ArrayList<T>() : entries;
		this.label = label;
		colors.add(0xFF8CEAFF);
	}

	public void setColor(int color) {
		colors = new ArrayList<Integer>();
		colors.add(color);
	}

	public void setColors(List<Integer> colors) {
		this.colors = colors;
	}

	public void setDrawValues(boolean enabled) {
		drawValues = enabled;
	}

	public void setValueTextColor(int color) {
		valueTextColor = color;
	}

	/**
	 * Stores null too; MPAndroidChart ignores a null formatter and keeps the current one.
	 */
	public void setValueFormatter(ValueFormatter formatter) {
		valueFormatter = formatter;
	}

	public void setAxisDependency(AxisDependency dependency) {
		axisDependency = dependency;
	}

	public void setHighlightEnabled(boolean enabled) {
		highlightEnabled = enabled;
	}
}
