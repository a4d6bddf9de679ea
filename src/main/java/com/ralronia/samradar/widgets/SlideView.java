package com.ralronia.samradar.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The row view that BaseModel keeps for each list item.
 */
public class SlideView extends LinearLayout {

	public SlideView(Context context) {
		super(context);
	}

	public SlideView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
