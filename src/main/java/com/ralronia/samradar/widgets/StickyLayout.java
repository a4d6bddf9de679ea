/*
 * A vertical LinearLayout that folds its first child, the header, by setting that child's height
 * anywhere from 0 to the height measured at the first layout. onInterceptTouchEvent takes a mostly
 * vertical drag past the touch slop: upward while any header shows, downward while the header is
 * partly folded and the listener agrees to give the touch up. onTouchEvent then changes the height
 * with the finger and, on release, snaps it fully open or shut.
 */
package com.ralronia.samradar.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * A vertical layout of a header (first child) over a content (second child). Dragging up folds
 * the header away; dragging down unfolds it again, but only while the listener gives the touch
 * up, that is while the content is scrolled to its top. On release the header snaps fully open
 * or shut. A context that is an OnGiveUpTouchEventListener is the listener.
 */
public class StickyLayout extends LinearLayout {

	public interface OnGiveUpTouchEventListener {
		boolean giveUpTouchEvent(MotionEvent event);
	}

	private View mHeader;
	/**
	 * This is -1 until the first layout with at least two children; after that it stays fixed as
	 * the full height.
	 */
	private int mOriginalHeaderHeight = -1;
	private int mHeaderHeight;
	private int mTouchSlop;
	private float mLastY;
	private float mLastInterceptX;
	private float mLastInterceptY;
	private OnGiveUpTouchEventListener mGiveUpTouchEventListener;

	public StickyLayout(Context context) {
		super(context);
		init(context);
	}

	public StickyLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		if (context instanceof OnGiveUpTouchEventListener) {
			mGiveUpTouchEventListener = (OnGiveUpTouchEventListener) context;
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Recorded once, and only when a content child exists as well as the header. Until then
		// mHeader stays null and no touches are handled.
		if (mOriginalHeaderHeight < 0 && getChildCount() > 1) {
			mHeader = getChildAt(0);
			mOriginalHeaderHeight = mHeader.getMeasuredHeight();
			mHeaderHeight = mOriginalHeaderHeight;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (mHeader == null) {
			return false;
		}
		float x = event.getX();
		float y = event.getY();
		boolean intercept = false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastInterceptX = x;
			mLastInterceptY = y;
			mLastY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaX = x - mLastInterceptX;
			float deltaY = y - mLastInterceptY;
			// A drag counts only if it moves more vertically than sideways, so horizontal swipes
			// stay with the children.
			if (Math.abs(deltaY) > mTouchSlop && Math.abs(deltaY) > Math.abs(deltaX)) {
				if (deltaY < 0 && mHeaderHeight > 0) {
					intercept = true;
				} else if (deltaY > 0 && mHeaderHeight < mOriginalHeaderHeight
						&& mGiveUpTouchEventListener != null
						&& mGiveUpTouchEventListener.giveUpTouchEvent(event)) {
					intercept = true;
				}
			}
			break;
		}
		if (intercept) {
			// mLastY is set to the interception point, so the first move in onTouchEvent measures
			// from there.
			mLastY = y;
		}
		return intercept;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mHeader == null) {
			return super.onTouchEvent(event);
		}
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_MOVE:
			// The height follows the finger one to one; setHeaderHeight clamps it.
			setHeaderHeight(mHeaderHeight + (int) (y - mLastY));
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// More than half open snaps fully open. Example with full height 200: 101 becomes 200,
			// and 100 becomes 0.
			setHeaderHeight(mHeaderHeight > mOriginalHeaderHeight / 2 ? mOriginalHeaderHeight : 0);
			break;
		}
		mLastY = y;
		return true;
	}

	private void setHeaderHeight(int height) {
		height = Math.max(0, Math.min(mOriginalHeaderHeight, height));
		// An unchanged height skips the relayout, for example when dragging beyond a limit.
		if (height == mHeaderHeight) {
			return;
		}
		mHeaderHeight = height;
		ViewGroup.LayoutParams params = mHeader.getLayoutParams();
		params.height = height;
		mHeader.setLayoutParams(params);
	}

}
