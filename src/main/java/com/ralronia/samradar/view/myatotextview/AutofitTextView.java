/*
 * Keeps one line of text within the view's width by trying smaller sizes. refitText starts at
 * maxTextSize and steps down one pixel at a time until the text fits or reaches the 8sp floor. It
 * runs when the text, the requested size or the width changes.
 */
package com.ralronia.samradar.view.myatotextview;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A one-line TextView that shrinks its text size, down to a minimum of 8sp, until the text fits
 * its width; it never grows past the size it was given.
 */
public class AutofitTextView extends TextView {

	private float maxTextSize;
	private float minTextSize;
	private final Paint testPaint = new Paint();

	public AutofitTextView(Context context) {
		super(context);
		init();
	}

	public AutofitTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public AutofitTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setSingleLine(true);
		maxTextSize = getTextSize();
		minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 8,
				getResources().getDisplayMetrics());
	}

	@Override
	public void setTextSize(int unit, float size) {
		super.setTextSize(unit, size);
		// The requested size becomes the new ceiling. refitText calls super.setTextSize, so its
		// own shrinking does not overwrite that ceiling.
		maxTextSize = getTextSize();
		refitText(getWidth());
	}

	private void refitText(int viewWidth) {
		int available = viewWidth - getPaddingLeft() - getPaddingRight();
		// Before layout the width is 0, so nothing is fitted until onSizeChanged supplies a width.
		if (available <= 0 || maxTextSize <= 0) {
			return;
		}
		String text = getText().toString();
		testPaint.set(getPaint());
		float size = maxTextSize;
		testPaint.setTextSize(size);
		while (size > minTextSize && testPaint.measureText(text) > available) {
			size -= 1;
			testPaint.setTextSize(size);
		}
		// The loop can step just below the floor, so the size is raised back to it; 8sp at density
		// 2 is 16 pixels.
		size = Math.max(size, minTextSize);
		if (size != getTextSize()) {
			super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		}
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		refitText(getWidth());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (w != oldw) {
			refitText(w);
		}
	}
}
