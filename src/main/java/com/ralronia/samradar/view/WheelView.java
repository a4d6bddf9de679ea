/*
 * A picker whose state is currentItem plus a pixel offset from the rest position. Drags feed
 * scrollByPixels directly. On release, a fast move starts a fling on the Scroller and a slow one
 * calls justify. computeScroll turns each scroller step into another scrollByPixels call. When a
 * fling ends, or hits an end of a non-cyclic list, justify starts a short scroll that brings
 * offset back to zero; the justifying flag tells computeScroll which of the two animations just
 * finished.
 */
package com.ralronia.samradar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.ralronia.samradar.adapter.WheelAdapter;

/**
 * A vertical wheel picker over a WheelAdapter. It shows visibleItems rows with the current item
 * in the middle band; dragging or flinging turns the wheel, which then settles on the nearest
 * item. Without cyclic it stops at the first and the last item.
 */
public class WheelView extends View {

	private static final int JUSTIFY_DURATION = 200;

	private WheelAdapter adapter;
	private int currentItem;
	private int visibleItems = 5;
	private boolean cyclic;
	/** How far the rows are moved down from their resting place, in pixels. */
	private float offset;

	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint();
	private Scroller scroller;
	private VelocityTracker velocityTracker;
	private int minFlingVelocity;
	private float lastTouchY;
	/**
	 * Scroller y already applied, so computeScroll passes on only the change since the last frame.
	 */
	private int lastScrollerY;
	/**
	 * True while the settling scroll, not a fling, is running.
	 */
	private boolean justifying;

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		scroller = new Scroller(context);
		minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
		textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
				getResources().getDisplayMetrics()));
		textPaint.setTextAlign(Paint.Align.CENTER);
		linePaint.setColor(Color.rgb(0xDD, 0xDD, 0xDD));
		linePaint.setStrokeWidth(Math.max(1, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				1, getResources().getDisplayMetrics())));
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		scroller.forceFinished(true);
		currentItem = 0;
		offset = 0;
		requestLayout();
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = Math.max(1, count);
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Shows the item at index in the middle; an index outside the adapter is ignored, unless the
	 * wheel is cyclic, where it wraps around.
	 */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		if (index < 0 || index >= count) {
			if (!cyclic) {
				return;
			}
			index = wrap(index, count);
		}
		scroller.forceFinished(true);
		justifying = false;
		currentItem = index;
		offset = 0;
		invalidate();
	}

	private int getItemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private static int wrap(int index, int count) {
		return ((index % count) + count) % count;
	}

	private int getItemHeight() {
		// Rows are 2.2 times the text size, truncated: 18sp text at density 2 is 36 pixels, giving
		// 79-pixel rows.
		return (int) (textPaint.getTextSize() * 2.2f);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int textWidth = 0;
		for (int i = 0; i < getItemsCount(); i++) {
			String text = adapter.getItem(i);
			if (text != null) {
				textWidth = Math.max(textWidth, (int) textPaint.measureText(text));
			}
		}
		// Adds one row height to the widest item as side room; the height fits exactly
		// visibleItems rows.
		int width = textWidth + getItemHeight() + getPaddingLeft() + getPaddingRight();
		int height = getItemHeight() * visibleItems + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float itemHeight = getItemHeight();
		float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
		canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, linePaint);
		canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, linePaint);
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		// One row more than half the visible count is drawn on each side, so rows sliding in
		// during a scroll are already there.
		int half = visibleItems / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (cyclic) {
				index = wrap(index, count);
			} else if (index < 0 || index >= count) {
				continue;
			}
			String text = adapter.getItem(index);
			if (text == null) {
				continue;
			}
			float y = centerY + i * itemHeight + offset;
			float distance = Math.abs(y - centerY);
			textPaint.setColor(distance < itemHeight / 2 ? Color.rgb(0x33, 0x33, 0x33)
					: Color.rgb(0x99, 0x99, 0x99));
			// Alpha fades with distance from the middle and never drops below 20%. With five
			// visible rows half is 3, so a row one item away is drawn at about two thirds.
			textPaint.setAlpha((int) (255 * Math.max(0.2f, 1 - distance / (itemHeight * half))));
			float baseline = y - (textPaint.descent() + textPaint.ascent()) / 2;
			canvas.drawText(text, centerX, baseline, textPaint);
		}
	}

	/**
	 * Moves the rows by dy pixels, changing the current item as rows pass the middle. Returns
	 * false when a non-cyclic wheel is held at its first or last item.
	 */
	private boolean scrollByPixels(float dy) {
		int count = getItemsCount();
		if (count == 0) {
			return false;
		}
		float itemHeight = getItemHeight();
		offset += dy;
		// Positive offset means the rows moved down, so once offset passes half a row the previous
		// item takes the middle. With 80-pixel rows, offset 50 becomes the previous item at offset
		// -30.
		while (offset > itemHeight / 2 && (cyclic || currentItem > 0)) {
			currentItem = wrap(currentItem - 1, count);
			offset -= itemHeight;
		}
		while (offset < -itemHeight / 2 && (cyclic || currentItem < count - 1)) {
			currentItem = wrap(currentItem + 1, count);
			offset += itemHeight;
		}
		// A non-cyclic wheel at an end cannot be pulled past it. The offset is cleared, and false
		// tells computeScroll to stop the fling.
		if (!cyclic && ((currentItem == 0 && offset > 0) || (currentItem == count - 1 && offset < 0))) {
			offset = 0;
			return false;
		}
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getItemsCount() == 0) {
			return super.onTouchEvent(event);
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			scroller.forceFinished(true);
			justifying = false;
			lastTouchY = event.getY();
			// Stops a scrolling parent from taking the vertical drag away from the wheel.
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			scrollByPixels(event.getY() - lastTouchY);
			lastTouchY = event.getY();
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Velocity in pixels per second. The tracker is recycled here, and a new one is
			// obtained on the next gesture.
			velocityTracker.computeCurrentVelocity(1000);
			float velocity = velocityTracker.getYVelocity();
			velocityTracker.recycle();
			velocityTracker = null;
			if (Math.abs(velocity) > minFlingVelocity) {
				justifying = false;
				lastScrollerY = 0;
				// The fling starts at 0 with near-unbounded limits, and computeScroll turns its
				// positions into offset changes.
				scroller.fling(0, 0, 0, (int) velocity, 0, 0, -Integer.MAX_VALUE / 2,
						Integer.MAX_VALUE / 2);
			} else {
				justify();
			}
			invalidate();
			break;
		default:
			break;
		}
		return true;
	}

	private void justify() {
		if (Math.abs(offset) < 1) {
			offset = 0;
			return;
		}
		justifying = true;
		lastScrollerY = 0;
		// Scrolls by minus the offset over 200 ms, so the rows come to rest on the current item.
		scroller.startScroll(0, 0, 0, Math.round(-offset), JUSTIFY_DURATION);
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			boolean moved = scrollByPixels(y - lastScrollerY);
			lastScrollerY = y;
			// A wheel held at an end stops the fling at once, which leads into the settling step
			// below.
			if (!moved) {
				scroller.forceFinished(true);
			}
			if (scroller.isFinished()) {
				// After the settling scroll the offset is zeroed to drop rounding; after a fling,
				// the settling scroll begins.
				if (justifying) {
					justifying = false;
					offset = 0;
				} else {
					justify();
				}
			}
			invalidate();
		}
	}
}
