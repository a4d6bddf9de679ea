package com.ralronia.samradar.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A head picture shown as a plain rectangle: the image is cropped to fill the view unless the
 * layout names another scale type.
 */
public class RectangleImageView extends ImageView {

	public RectangleImageView(Context context) {
		super(context);
		setScaleType(ScaleType.CENTER_CROP);
	}

	public RectangleImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RectangleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (attrs == null || attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "scaleType") == null) {
			setScaleType(ScaleType.CENTER_CROP);
		}
	}

}
