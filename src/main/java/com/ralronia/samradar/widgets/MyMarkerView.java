/*
 * Marker pop-up for a CombinedChart. refreshContent writes the highlighted entry's value into the
 * layout's tvContent text, and the two offsets move the view so it sits centred above the point.
 */
package com.ralronia.samradar.widgets;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.ralronia.samradar.R;

import java.text.DecimalFormat;

/**
 * The pop-up the chart draws over a highlighted entry: the entry's value with two decimals,
 * centred above the point.
 */
public class MyMarkerView extends MarkerView {

	private TextView tvContent;
	private DecimalFormat mFormat = new DecimalFormat("0.00");

	public MyMarkerView(Context context, int layoutResource, CombinedChart chart) {
		super(context, layoutResource);
		tvContent = (TextView) findViewById(R.id.tvContent);
	}

	@Override
	public void refreshContent(Entry e, Highlight highlight) {
		tvContent.setText(mFormat.format(e.getVal()));
	}

	/**
	 * Shifts the marker left by half its width. A 100-pixel-wide marker gets -50, so its middle
	 * lines up with the entry.
	 */
	@Override
	public int getXOffset() {
		return -(getWidth() / 2);
	}

	@Override
	public int getYOffset() {
		return -getHeight();
	}

}
