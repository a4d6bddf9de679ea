/*
 * An ExpandableListView that paints a header view over its rows for the group at the top of the
 * list. The view is its own scroll listener and keeps an outside listener in mScrollListener. Each
 * scroll with items calls refreshHeader, which has the OnHeaderUpdateListener fill the header and
 * pushes it up while the next group's row overlaps it. The header is measured and laid out here
 * but never added as a child: dispatchDraw paints it over the rows, and dispatchTouchEvent handles
 * taps inside its bounds.
 */
package com.ralronia.samradar.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * An ExpandableListView that keeps the header of the group at its top drawn over the list; the
 * next group's header pushes it up. The listener makes the header view and fills it for the
 * group. A tap on the pinned header goes to the header child under the finger when that child
 * has a click listener, else it opens or closes the group.
 */
public class PinnedHeaderExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener {

	public interface OnHeaderUpdateListener {
		View getPinnedHeader();

		void updatePinnedHeader(View headerView, int firstVisibleGroupPos);
	}

	private View mHeaderView;
	private int mHeaderWidth;
	private int mHeaderHeight;
	private int mHeaderOffset;
	private View mTouchTarget;
	private boolean mHeaderTouched;
	private OnScrollListener mScrollListener;
	private OnHeaderUpdateListener mHeaderUpdateListener;

	public PinnedHeaderExpandableListView(Context context) {
		super(context);
		// The listener is registered through super, so the overridden setter below does not store
		// this view as the outside listener.
		super.setOnScrollListener(this);
	}

	public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnScrollListener(this);
	}

	public PinnedHeaderExpandableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		super.setOnScrollListener(this);
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		// An outside scroll listener is kept and called from onScroll and onScrollStateChanged
		// instead of replacing this view's own listener.
		mScrollListener = l;
	}

	public void setOnHeaderUpdateListener(OnHeaderUpdateListener listener) {
		mHeaderUpdateListener = listener;
		// The header view is taken from the listener once; a null listener or a null header turns
		// the pinned header off.
		mHeaderView = listener == null ? null : listener.getPinnedHeader();
		if (mHeaderView != null) {
			requestLayout();
			refreshHeader();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mHeaderView != null) {
			// The header is measured with the list's own specs, so its width follows the list.
			// refreshHeader later measures its height again at that width.
			measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
			mHeaderWidth = mHeaderView.getMeasuredWidth();
			mHeaderHeight = mHeaderView.getMeasuredHeight();
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (mHeaderView != null) {
			mHeaderView.layout(0, mHeaderOffset, mHeaderWidth, mHeaderOffset + mHeaderHeight);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mHeaderView != null && hasGroups()) {
			// drawChild also works for this unattached view. Drawing after the rows makes the
			// header cover them, and nothing is drawn while the adapter has no groups.
			drawChild(canvas, mHeaderView, getDrawingTime());
		}
	}

	private boolean hasGroups() {
		ExpandableListAdapter adapter = getExpandableListAdapter();
		return adapter != null && adapter.getGroupCount() > 0;
	}

	/**
	 * Fills the header for the group at the top and moves it up while the next group's row
	 * reaches into it.
	 */
	protected void refreshHeader() {
		if (mHeaderView == null) {
			return;
		}
		int firstVisiblePos = getFirstVisiblePosition();
		// Gives the group of the first visible row, whether that row is a group or a child. A
		// negative group skips filling the header.
		int firstGroup = getPackedPositionGroup(getExpandableListPosition(firstVisiblePos));
		if (mHeaderUpdateListener != null && firstGroup >= 0) {
			mHeaderUpdateListener.updatePinnedHeader(mHeaderView, firstGroup);
		}
		if (mHeaderWidth > 0) {
			// Measured again at the exact width with unspecified height, because filling it for
			// another group can change how tall it is.
			mHeaderView.measure(MeasureSpec.makeMeasureSpec(mHeaderWidth, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			mHeaderHeight = mHeaderView.getMeasuredHeight();
		}
		int offset = 0;
		long nextPacked = getExpandableListPosition(firstVisiblePos + 1);
		// The header is pushed only when the second visible row is the next group's row. Example:
		// header 40 tall and that row's top at 25 gives offset -15, so the header spans -15 to 25
		// and just touches the row.
		if (getPackedPositionType(nextPacked) == PACKED_POSITION_TYPE_GROUP
				&& getPackedPositionGroup(nextPacked) == firstGroup + 1) {
			View next = getChildAt(1);
			if (next != null && next.getTop() < mHeaderHeight) {
				offset = next.getTop() - mHeaderHeight;
			}
		}
		mHeaderOffset = offset;
		mHeaderView.layout(0, mHeaderOffset, mHeaderWidth, mHeaderOffset + mHeaderHeight);
		invalidate();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (mHeaderView == null || !hasGroups()) {
			return super.dispatchTouchEvent(ev);
		}
		int x = (int) ev.getX();
		int y = (int) ev.getY();
		// Bounds are in list coordinates and use the current push-up offset; the header always
		// starts at x 0.
		boolean inHeader = y >= mHeaderOffset && y <= mHeaderOffset + mHeaderHeight && x >= 0 && x <= mHeaderWidth;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A down inside the header is consumed, and the rest of that gesture never reaches the
			// rows below.
			mHeaderTouched = inHeader;
			if (inHeader) {
				// The point is converted to the header's own coordinates by removing its offset.
				mTouchTarget = findClickableChild(mHeaderView, x, y - mHeaderOffset);
				return true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mHeaderTouched) {
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mHeaderTouched) {
				mHeaderTouched = false;
				// A finger lifted outside the header ends the gesture without a click or toggle.
				if (inHeader) {
					if (mTouchTarget != null) {
						mTouchTarget.performClick();
					} else {
						toggleFirstGroup();
					}
				}
				mTouchTarget = null;
				return true;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			if (mHeaderTouched) {
				mHeaderTouched = false;
				mTouchTarget = null;
				return true;
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	private View findClickableChild(View view, int x, int y) {
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			// Children are tried from last to first, so the one drawn on top wins. The search goes
			// deeper first, so the innermost child with a click listener is returned.
			for (int i = group.getChildCount() - 1; i >= 0; i--) {
				View child = group.getChildAt(i);
				if (child.getVisibility() == VISIBLE && x >= child.getLeft() && x < child.getRight()
						&& y >= child.getTop() && y < child.getBottom()) {
					View found = findClickableChild(child, x - child.getLeft(), y - child.getTop());
					if (found != null) {
						return found;
					}
				}
			}
		}
		// The header itself is never returned, so a tap on a part without a listener toggles the
		// group instead.
		return view != mHeaderView && view.hasOnClickListeners() ? view : null;
	}

	private void toggleFirstGroup() {
		int group = getPackedPositionGroup(getExpandableListPosition(getFirstVisiblePosition()));
		if (group < 0) {
			return;
		}
		if (isGroupExpanded(group)) {
			collapseGroup(group);
			// After collapsing, the collapsed group's row is selected, which brings it to the top
			// of the list.
			setSelectedGroup(group);
		} else {
			expandGroup(group);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// With no items the header is not refreshed, but the outside listener is still called.
		if (totalItemCount > 0) {
			refreshHeader();
		}
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

}
