/*
 * A ListView whose header row and footer row are stretched by the finger. The header's visible
 * height is its layout height, and the footer's stretch is its bottom padding. onTouchEvent adds
 * each move, divided by OFFSET_RADIO, to whichever end is on screen. On release it compares the
 * stretch with mHeaderHeight or mFooterHeight to start a refresh or load, then springs back.
 * mPullRefreshing and mPullLoading mark work under way and are cleared only by stopRefresh and
 * stopLoadMore.
 */
package com.ralronia.samradar.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A ListView with a pull-down header (row 0, so data rows start at position 1) and a footer after
 * the rows. Pulled down past the header's height and released, it calls onRefresh; pulled up at
 * the end past the footer's height and released, or with the footer tapped, onLoadMore. The
 * spinners stay until stopRefresh and stopLoadMore.
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/**
	 * This is drag resistance: 90 pixels of finger movement give 50 pixels of stretch.
	 */
	private static final float OFFSET_RADIO = 1.8f;

	private IXListViewListener mListViewListener;
	/**
	 * -1 means no gesture is being tracked; onTouchEvent seeds it from the first event it sees.
	 */
	private float mLastY = -1;

	private LinearLayout mHeaderView;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	private ProgressBar mHeaderProgress;
	private int mHeaderHeight;
	private boolean mPullRefreshing = false;

	private LinearLayout mFooterView;
	private LinearLayout mFooterContent;
	private TextView mFooterHint;
	private ProgressBar mFooterProgress;
	private int mFooterHeight;
	private boolean mEnablePullLoad;
	private boolean mPullLoading;
	private boolean mIsFooterReady = false;

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		float density = getResources().getDisplayMetrics().density;
		mHeaderHeight = (int) (60 * density);
		mFooterHeight = (int) (50 * density);
		int spinner = (int) (24 * density);

		// The header's visible height is the height of its outer layout, 0 while closed.
		mHeaderView = new LinearLayout(context);
		// Content sits at the header's bottom, so it comes into view from above as the height
		// grows.
		mHeaderView.setGravity(Gravity.BOTTOM);
		LinearLayout headerContent = new LinearLayout(context);
		headerContent.setGravity(Gravity.CENTER);
		mHeaderProgress = new ProgressBar(context);
		mHeaderProgress.setVisibility(View.INVISIBLE);
		headerContent.addView(mHeaderProgress, new LinearLayout.LayoutParams(spinner, spinner));
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.setGravity(Gravity.CENTER_HORIZONTAL);
		mHeaderHint = new TextView(context);
		mHeaderHint.setText("下拉刷新");
		mHeaderTime = new TextView(context);
		mHeaderTime.setVisibility(View.GONE);
		texts.addView(mHeaderHint);
		texts.addView(mHeaderTime);
		LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		textParams.leftMargin = spinner / 2;
		headerContent.addView(texts, textParams);
		mHeaderView.addView(headerContent, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, mHeaderHeight));
		// Height 0 starts the header closed.
		mHeaderView.setLayoutParams(new ListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(mHeaderView);

		// The footer's pulled distance is its bottom padding.
		mFooterView = new LinearLayout(context);
		mFooterContent = new LinearLayout(context);
		mFooterContent.setGravity(Gravity.CENTER);
		mFooterProgress = new ProgressBar(context);
		mFooterProgress.setVisibility(View.GONE);
		mFooterContent.addView(mFooterProgress, new LinearLayout.LayoutParams(spinner, spinner));
		mFooterHint = new TextView(context);
		mFooterHint.setText("查看更多");
		LinearLayout.LayoutParams hintParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		hintParams.leftMargin = spinner / 2;
		mFooterContent.addView(mFooterHint, hintParams);
		mFooterView.addView(mFooterContent, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, mFooterHeight));
		// WRAP_CONTENT makes the footer's height its content plus the bottom padding used as
		// stretch.
		mFooterView.setLayoutParams(new ListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT,
				ListView.LayoutParams.WRAP_CONTENT));
		// A tap on the footer starts a load like a pull does. startLoadMore ignores it unless pull
		// loading is enabled and no load is running.
		mFooterContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer goes after the rows, so it is added with the first adapter.
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			addFooterView(mFooterView);
		}
		super.setAdapter(adapter);
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (enable) {
			// Enabling also ends any running load state, so the footer shows its idle hint.
			stopLoadMore();
			showFooter();
		} else {
			hideFooter();
		}
	}

	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			mHeaderProgress.setVisibility(View.INVISIBLE);
			mHeaderHint.setText("下拉刷新");
			// The header closes only if a refresh is running; otherwise nothing changes.
			setHeaderVisibleHeight(0);
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterProgress.setVisibility(View.GONE);
			mFooterHint.setText("查看更多");
		}
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText("最近更新：" + time);
		mHeaderTime.setVisibility(View.VISIBLE);
	}

	/**
	 * Hides the footer's content; pulling up at the end still calls onLoadMore.
	 */
	public void hideFooter() {
		mFooterContent.setVisibility(View.GONE);
	}

	public void showFooter() {
		mFooterContent.setVisibility(View.VISIBLE);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	private int getHeaderVisibleHeight() {
		return mHeaderView.getLayoutParams().height;
	}

	private void setHeaderVisibleHeight(int height) {
		LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
		// Clamped at 0, so pushing up cannot give a negative height.
		params.height = Math.max(0, height);
		mHeaderView.setLayoutParams(params);
	}

	private void updateHeaderHeight(float delta) {
		setHeaderVisibleHeight((int) delta + getHeaderVisibleHeight());
		if (!mPullRefreshing) {
			// The hint changes at the same threshold the release check uses, a height above
			// mHeaderHeight.
			mHeaderHint.setText(getHeaderVisibleHeight() > mHeaderHeight ? "松开刷新数据" : "下拉刷新");
		}
		// Keeps the list at its top, so the growing header pushes the rows down.
		setSelection(0);
	}

	private void resetHeaderHeight() {
		int height = getHeaderVisibleHeight();
		// While refreshing, a taller header shrinks back to exactly mHeaderHeight and stays open.
		// When not refreshing, it closes to 0.
		if (mPullRefreshing && height > mHeaderHeight) {
			setHeaderVisibleHeight(mHeaderHeight);
		} else if (!mPullRefreshing) {
			setHeaderVisibleHeight(0);
		}
	}

	private void updateFooterHeight(float delta) {
		// Example at density 2, where mFooterHeight is 100: padding 80 plus a delta of 30 gives
		// 110, which is above 100, so the hint changes.
		int height = Math.max(0, mFooterView.getPaddingBottom() + (int) delta);
		if (mEnablePullLoad && !mPullLoading) {
			mFooterHint.setText(height > mFooterHeight ? "松开载入更多" : "查看更多");
		}
		mFooterView.setPadding(0, 0, 0, height);
	}

	private void startLoadMore() {
		if (mPullLoading || !mEnablePullLoad) {
			return;
		}
		mPullLoading = true;
		mFooterProgress.setVisibility(View.VISIBLE);
		mFooterHint.setText("正在加载...");
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header takes the move when the header row is on screen and it is already open or
			// the finger moves down. Example: a 36-pixel move down adds 20 to its height.
			if (getFirstVisiblePosition() == 0 && (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
				updateHeaderHeight(deltaY / OFFSET_RADIO);
			} else if (mIsFooterReady && getLastVisiblePosition() == getCount() - 1
					&& (mFooterView.getPaddingBottom() > 0 || deltaY < 0)) {
				updateFooterHeight(-deltaY / OFFSET_RADIO);
			}
			break;
		default:
			// Every action other than down or move ends tracking and settles both ends.
			mLastY = -1;
			if (getFirstVisiblePosition() == 0) {
				// A refresh starts on release when the header is taller than mHeaderHeight, for
				// example 150 against 120.
				if (!mPullRefreshing && getHeaderVisibleHeight() > mHeaderHeight) {
					mPullRefreshing = true;
					mHeaderProgress.setVisibility(View.VISIBLE);
					mHeaderHint.setText("正在加载...");
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				}
				resetHeaderHeight();
			}
			if (mIsFooterReady && getLastVisiblePosition() == getCount() - 1) {
				if (mFooterView.getPaddingBottom() > mFooterHeight) {
					startLoadMore();
				}
				// The footer's stretch always goes back to 0 after the load check.
				mFooterView.setPadding(0, 0, 0, 0);
			}
			break;
		}
		// The list still gets every event, so normal scrolling and row clicks keep working.
		return super.onTouchEvent(ev);
	}

}
