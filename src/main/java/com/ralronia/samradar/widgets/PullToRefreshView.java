/*
 * A vertical LinearLayout holding a header, one content view and a footer, all moved by changing
 * the header's top margin. The header starts at minus its own height, hidden above. Pulling down
 * raises the margin toward 0 to show it. Pulling up lowers the margin below minus the header
 * height, sliding the content up to show the footer. onInterceptTouchEvent takes the gesture from
 * the content only once startPull sees a pull begin. onTouchEvent then follows the drag, and on
 * release either starts a refresh or load or springs back. While mRefreshing or mLoading is set,
 * every touch is consumed until the matching finish method runs.
 */
package com.ralronia.samradar.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Wraps one scrolling view (a ScrollView or a list). Pulled down while that view is at its top,
 * it shows the header and, released past the header's height, tells the OnHeaderRefreshListener;
 * pulled up at the bottom, the footer and the OnFooterLoadListener likewise. The header stays
 * until onHeaderRefreshFinish, the footer until onFooterLoadFinish.
 */
public class PullToRefreshView extends LinearLayout {

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterLoadListener {
		void onFooterLoad(PullToRefreshView view);
	}

	/**
	 * mPullState holds which way the current drag moves the layout; it is IDLE between gestures.
	 */
	private static final int IDLE = 0;
	private static final int PULL_DOWN = 1;
	private static final int PULL_UP = 2;

	private HeaderView mHeaderView;
	private FooterView mFooterView;
	private View mContentView;
	private int mHeaderHeight;
	private int mFooterHeight;
	private int mTouchSlop;
	private float mLastY;
	private int mPullState = IDLE;
	private boolean mRefreshing;
	private boolean mLoading;
	private boolean mPullRefreshEnable = true;
	private boolean mLoadMoreEnable = true;
	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterLoadListener mOnFooterLoadListener;

	public PullToRefreshView(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		float density = getResources().getDisplayMetrics().density;
		mHeaderHeight = (int) (60 * density);
		mFooterHeight = (int) (50 * density);
		// The touch slop is how far a finger may move before the move counts as a drag.
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeaderView = new HeaderView(context);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight);
		// A negative top margin equal to the header's height puts it just above the visible area.
		params.topMargin = -mHeaderHeight;
		addView(mHeaderView, 0, params);
		mFooterView = new FooterView(context);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The header added in init is child 0, so the first child from the layout file sits at
		// index 1 and becomes the content. With no content, contentAtTop and contentAtBottom both
		// return true.
		if (getChildCount() > 1) {
			mContentView = getChildAt(1);
		}
		// The footer is added after inflation so it comes after the inflated content.
		addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, mFooterHeight));
		mFooterView.setVisibility(mLoadMoreEnable ? VISIBLE : GONE);
	}

	private boolean contentAtTop() {
		// canScrollVertically(-1) is false when the content cannot scroll further up, which means
		// it is at its top.
		return mContentView == null || !mContentView.canScrollVertically(-1);
	}

	private boolean contentAtBottom() {
		return mContentView == null || !mContentView.canScrollVertically(1);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = e.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Nothing is intercepted while a refresh or load runs, so the content keeps getting
			// its touches.
			return !mRefreshing && !mLoading && startPull(e);
		}
		return false;
	}

	/**
	 * Starts a pull once the finger has moved past the touch slop towards an end the content
	 * has reached.
	 */
	private boolean startPull(MotionEvent e) {
		float deltaY = e.getRawY() - mLastY;
		// Example: with a slop of 16, a 20-pixel move down while the content is at its top starts
		// PULL_DOWN. A 10-pixel move either way starts nothing.
		if (deltaY > mTouchSlop && mPullRefreshEnable && contentAtTop()) {
			mPullState = PULL_DOWN;
		} else if (deltaY < -mTouchSlop && mLoadMoreEnable && contentAtBottom()) {
			mPullState = PULL_UP;
		} else {
			return false;
		}
		// Resetting mLastY here means the margin moves only by distance dragged after the pull
		// began, not by the slop.
		mLastY = e.getRawY();
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// While busy, every touch is consumed, so a second pull cannot start.
		if (mRefreshing || mLoading) {
			return true;
		}
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = e.getRawY();
			// Returning true on down keeps the following moves coming here when no child took the
			// touch.
			return true;
		case MotionEvent.ACTION_MOVE:
			// A pull can also start here when no child consumed the down. Until it starts, moves
			// are consumed without moving anything.
			if (mPullState == IDLE && !startPull(e)) {
				return true;
			}
			// The layout moves half as far as the finger: a 40-pixel drag changes the margin by
			// 20.
			float deltaY = (e.getRawY() - mLastY) / 2;
			mLastY = e.getRawY();
			int margin = getHeaderTopMargin();
			if (mPullState == PULL_DOWN) {
				// Example at density 2: header 120, margin -120. A 300-pixel drag adds 150, giving
				// margin 30, which is at least 0, so the header shows its release state. The clamp
				// stops the header going above -120.
				margin = Math.max(-mHeaderHeight, margin + (int) deltaY);
				setHeaderTopMargin(margin);
				mHeaderView.setState(margin >= 0 ? HeaderView.RELEASE : HeaderView.PULL);
			} else if (mPullState == PULL_UP) {
				// Here the margin can only go below -mHeaderHeight. The release state starts once
				// the footer is fully shown, at -(120 + 100) = -220 for density 2.
				margin = Math.min(-mHeaderHeight, margin + (int) deltaY);
				setHeaderTopMargin(margin);
				mFooterView.setState(margin <= -(mHeaderHeight + mFooterHeight) ? FooterView.RELEASE : FooterView.PULL);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int top = getHeaderTopMargin();
			if (mPullState == PULL_DOWN) {
				// Only ACTION_UP starts a refresh; a cancel always springs back.
				if (top >= 0 && e.getAction() == MotionEvent.ACTION_UP) {
					headerRefreshing();
				} else {
					setHeaderTopMargin(-mHeaderHeight);
					mHeaderView.setState(HeaderView.PULL);
				}
			} else if (mPullState == PULL_UP) {
				if (top <= -(mHeaderHeight + mFooterHeight) && e.getAction() == MotionEvent.ACTION_UP) {
					footerLoading();
				} else {
					setHeaderTopMargin(-mHeaderHeight);
					mFooterView.setState(FooterView.PULL);
				}
			}
			// The state is reset so the next gesture has to pass startPull again.
			mPullState = IDLE;
			return true;
		}
		return super.onTouchEvent(e);
	}

	private void headerRefreshing() {
		mRefreshing = true;
		// Margin 0 keeps the whole header visible during the refresh. The listener is called
		// synchronously, after the header state changes.
		setHeaderTopMargin(0);
		mHeaderView.setState(HeaderView.REFRESHING);
		if (mOnHeaderRefreshListener != null) {
			mOnHeaderRefreshListener.onHeaderRefresh(this);
		}
	}

	private void footerLoading() {
		mLoading = true;
		// This margin holds the layout shifted so the whole footer stays in view while loading.
		setHeaderTopMargin(-(mHeaderHeight + mFooterHeight));
		mFooterView.setState(FooterView.REFRESHING);
		if (mOnFooterLoadListener != null) {
			mOnFooterLoadListener.onFooterLoad(this);
		}
	}

	private int getHeaderTopMargin() {
		return ((LayoutParams) mHeaderView.getLayoutParams()).topMargin;
	}

	private void setHeaderTopMargin(int topMargin) {
		LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
		params.topMargin = topMargin;
		// Setting the params again makes the view lay out with the new margin.
		mHeaderView.setLayoutParams(params);
	}

	public void onHeaderRefreshFinish() {
		mRefreshing = false;
		setHeaderTopMargin(-mHeaderHeight);
		mHeaderView.setState(HeaderView.PULL);
		// The header shows the time of this refresh as hours and minutes.
		mHeaderView.setRefreshTime(new SimpleDateFormat("HH:mm").format(new Date()));
	}

	public void onFooterLoadFinish() {
		mLoading = false;
		setHeaderTopMargin(-mHeaderHeight);
		mFooterView.setState(FooterView.PULL);
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		mOnHeaderRefreshListener = listener;
	}

	public void setOnFooterLoadListener(OnFooterLoadListener listener) {
		mOnFooterLoadListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		mPullRefreshEnable = enable;
	}

	/**
	 * Disabling hides the footer, and startPull then refuses pulls upward.
	 */
	public void setLoadMoreEnable(boolean enable) {
		mLoadMoreEnable = enable;
		mFooterView.setVisibility(enable ? VISIBLE : GONE);
	}

	public HeaderView getHeaderView() {
		return mHeaderView;
	}

	public FooterView getFooterView() {
		return mFooterView;
	}

	/**
	 * A spinner and the hint: pull, release, refreshing, with the last refresh time.
	 */
	public static class HeaderView extends LinearLayout {
		/**
		 * Hint states are set by PullToRefreshView through setState. FooterView uses the same
		 * numbers.
		 */
		static final int PULL = 0;
		static final int RELEASE = 1;
		static final int REFRESHING = 2;

		private ProgressBar progressBar;
		private TextView tipsText;
		private TextView timeText;

		public HeaderView(Context context) {
			super(context);
			setOrientation(HORIZONTAL);
			setGravity(Gravity.CENTER);
			progressBar = new ProgressBar(context);
			int size = (int) (24 * getResources().getDisplayMetrics().density);
			addView(progressBar, new LayoutParams(size, size));
			LinearLayout texts = new LinearLayout(context);
			texts.setOrientation(VERTICAL);
			texts.setGravity(Gravity.CENTER_HORIZONTAL);
			tipsText = new TextView(context);
			timeText = new TextView(context);
			timeText.setVisibility(GONE);
			texts.addView(tipsText);
			texts.addView(timeText);
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.leftMargin = size / 2;
			addView(texts, params);
			setState(PULL);
		}

		void setState(int state) {
			// INVISIBLE keeps the spinner's space, so the text does not shift between states.
			progressBar.setVisibility(state == REFRESHING ? VISIBLE : INVISIBLE);
			tipsText.setText(state == PULL ? "下拉刷新" : state == RELEASE ? "松开刷新" : "正在刷新...");
		}

		void setRefreshTime(String time) {
			timeText.setText("最近更新：" + time);
			timeText.setVisibility(VISIBLE);
		}

		public void setHeaderProgressBarDrawable(Drawable drawable) {
			progressBar.setIndeterminateDrawable(drawable);
		}
	}

	/**
	 * A spinner and the hint: pull, release, loading.
	 */
	public static class FooterView extends LinearLayout {
		static final int PULL = 0;
		static final int RELEASE = 1;
		static final int REFRESHING = 2;

		private ProgressBar progressBar;
		private TextView tipsText;

		public FooterView(Context context) {
			super(context);
			setOrientation(HORIZONTAL);
			setGravity(Gravity.CENTER);
			progressBar = new ProgressBar(context);
			int size = (int) (24 * getResources().getDisplayMetrics().density);
			addView(progressBar, new LayoutParams(size, size));
			tipsText = new TextView(context);
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.leftMargin = size / 2;
			addView(tipsText, params);
			setState(PULL);
		}

		void setState(int state) {
			progressBar.setVisibility(state == REFRESHING ? VISIBLE : GONE);
			tipsText.setText(state == PULL ? "上拉加载更多" : state == RELEASE ? "松开加载" : "正在加载...");
		}

		public void setFooterProgressBarDrawable(Drawable drawable) {
			progressBar.setIndeterminateDrawable(drawable);
		}
	}

}
