// Stand-in for MPAndroidChart's ComponentBase: the settings shared by axes, legend and limit lines.
package com.github.mikephil.charting.components;

import android.graphics.Typeface;

public abstract class ComponentBase {

	protected boolean enabled = true;
	protected int textColor = 0xFF000000;
	protected Typeface typeface;

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setTextColor(int color) {
		textColor = color;
	}

	public void setTypeface(Typeface typeface) {
		this.typeface = typeface;
	}
}
