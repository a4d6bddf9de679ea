/*
 * Draws a progress ring in onDraw from the ring width, the progress colour and the progress out of
 * max. Each setter stores its value and posts a redraw. setProgress first clamps to 0..max, so the
 * arc never goes past a full turn.
 */
package com.ralronia.samradar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that shows progress out of max (100): a grey full ring, and over it an arc from the top,
 * clockwise, in the progress colour. The ring is roundWidth thick and fits the view.
 */
public class RoundProgressBar extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private int roundColor = Color.rgb(0xE5, 0xE5, 0xE5);
	private int cricleProgressColor = Color.rgb(0xFF, 0x62, 0x62);
	private float roundWidth = 10;
	private int max = 100;
	private int progress;

	public RoundProgressBar(Context context) {
		super(context);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setRoundWidth(float roundWidth) {
		this.roundWidth = roundWidth;
		postInvalidate();
	}

	public void setCricleProgressColor(int cricleProgressColor) {
		this.cricleProgressColor = cricleProgressColor;
		postInvalidate();
	}

	public synchronized void setProgress(int progress) {
		this.progress = Math.max(0, Math.min(progress, max));
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float size = Math.min(getWidth(), getHeight());
		// The stroke is centred on the radius, so taking off its width keeps the ring inside the
		// smaller side: 100 pixels with width 10 give radius 45 and a stroke from 40 to 50.
		float radius = (size - roundWidth) / 2f;
		if (radius <= 0) {
			return;
		}
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(roundWidth);
		paint.setColor(roundColor);
		canvas.drawCircle(cx, cy, radius, paint);
		oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
		paint.setColor(cricleProgressColor);
		// Starts at -90 degrees, the top, and sweeps clockwise in proportion: progress 25 of 100
		// gives 90 degrees.
		canvas.drawArc(oval, -90, 360f * progress / max, false, paint);
	}
}
