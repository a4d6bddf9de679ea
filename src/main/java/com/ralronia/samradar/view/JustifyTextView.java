package com.ralronia.samradar.view;

import android.content.Context;
import android.os.Build;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView whose lines are justified to both edges (between characters where the platform
 * offers it, so Chinese text lines up too); its spans and links stay as set.
 */
public class JustifyTextView extends TextView {

	public JustifyTextView(Context context) {
		super(context);
		justify();
	}

	public JustifyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		justify();
	}

	public JustifyTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		justify();
	}

	private void justify() {
		if (Build.VERSION.SDK_INT >= 35) {
			setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_CHARACTER);
		} else if (Build.VERSION.SDK_INT >= 26) {
			setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
		}
	}
}
