/*
 * Builds one TextView tab per ViewPager page and draws an underline under the current tab that
 * slides with the swipe. setViewPager installs a PageListener on the pager. While a page scrolls,
 * onPageScrolled stores the page and fraction that onDraw interpolates the underline from, and
 * scrolls the strip to follow. When a page is selected, the tab colours are redone and
 * selectFragment records the page's name in MyApplication and resumes its fragment. Tabs are only
 * built in notifyDataSetChanged, so it must run again whenever the adapter's pages or titles
 * change.
 */
package com.ralronia.samradar.widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralronia.samradar.constant.MyApplication;

import java.util.List;

/**
 * One tab per page of a ViewPager, titled by the adapter's page titles, with a line in the
 * selected text colour under the selected tab. Selecting a page records its name (the fragment's class name) as the selected
 * information fragment in MyApplication and resumes that fragment, so that it loads its data.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	private LinearLayout tabsContainer;
	private ViewPager pager;
	private List<Fragment> fragments;
	private List<String> names;
	private Activity activity;

	/**
	 * These are the page at the left of the swipe and how far (0 to 1) the swipe has moved toward
	 * the next page. onDraw reads both to place the underline.
	 */
	private int currentPosition = 0;
	private float currentPositionOffset = 0f;

	private int indicatorHeight;
	private int tabPadding;
	private float textSize;
	private int textColor = Color.LTGRAY;
	private int selectedTextColor = Color.WHITE;

	private Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Fill-viewport stretches the container to the strip's width so the weighted tabs share
		// spare space. setWillNotDraw(false) is required, or onDraw, which paints the underline,
		// would never be called.
		setFillViewport(true);
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);
		// Sizes are dp turned into pixels. At density 2 the underline is 4 px, the side padding 24
		// px and the text 30 px.
		float density = getResources().getDisplayMetrics().density;
		indicatorHeight = (int) (2 * density);
		tabPadding = (int) (12 * density);
		textSize = 15 * density;
		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(tabsContainer);
	}

	/**
	 * The pager must already have its adapter; names.get(i) is the name of fragments.get(i).
	 */
	public void setViewPager(ViewPager pager, List<Fragment> fragments, List<String> names, Activity activity) {
		this.pager = pager;
		this.fragments = fragments;
		this.names = names;
		this.activity = activity;
		// setOnPageChangeListener replaces any single listener the pager had before, so the strip
		// becomes the pager's page listener.
		pager.setOnPageChangeListener(new PageListener());
		currentPosition = pager.getCurrentItem();
		currentPositionOffset = 0f;
		notifyDataSetChanged();
		// Passing false means that at set-up the page's name is only recorded; the fragment is not
		// resumed by hand.
		selectFragment(currentPosition, false);
	}

	public void notifyDataSetChanged() {
		// Tabs are rebuilt from nothing. A pager without an adapter gives an empty strip, and a
		// null title becomes empty text.
		tabsContainer.removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		int count = adapter == null ? 0 : adapter.getCount();
		for (int i = 0; i < count; i++) {
			CharSequence title = adapter.getPageTitle(i);
			addTab(i, title == null ? "" : title);
		}
		updateTabStyles();
	}

	private void addTab(final int position, CharSequence title) {
		TextView tab = new TextView(getContext());
		tab.setText(title);
		tab.setGravity(Gravity.CENTER);
		tab.setSingleLine();
		tab.setPadding(tabPadding, 0, tabPadding, 0);
		tab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pager.setCurrentItem(position);
			}
		});
		// Width WRAP_CONTENT with weight 1 lets narrow tabs split the leftover width evenly. Tabs
		// wider than the strip simply scroll.
		tabsContainer.addView(tab, position, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
	}

	private void updateTabStyles() {
		// With no pager the index is -1, so every tab gets the plain colour.
		int selected = pager == null ? -1 : pager.getCurrentItem();
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			TextView tab = (TextView) tabsContainer.getChildAt(i);
			// The PX unit is used because textSize already holds pixels.
			tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			tab.setTextColor(i == selected ? selectedTextColor : textColor);
		}
	}

	/**
	 * Records the page's name as the selected one and resumes its fragment when it has a view.
	 */
	private void selectFragment(int position, boolean resume) {
		// The name is stored only when the index fits names and the application object is a
		// MyApplication; otherwise nothing is recorded.
		if (names != null && position >= 0 && position < names.size() && activity != null
				&& activity.getApplication() instanceof MyApplication) {
			((MyApplication) activity.getApplication()).setInformationFragmentSelected(names.get(position));
		}
		if (resume && fragments != null && position >= 0 && position < fragments.size()) {
			Fragment fragment = fragments.get(position);
			// Only a fragment that is attached and already has its view gets onResume called; any
			// other fragment is skipped.
			if (fragment.isAdded() && fragment.getView() != null) {
				fragment.onResume();
			}
		}
	}

	private void scrollToChild(int position, int offset) {
		if (position < 0 || position >= tabsContainer.getChildCount()) {
			return;
		}
		View tab = tabsContainer.getChildAt(position);
		// Centres the tab in the strip, plus offset. Example: strip 400 wide, tab left 500, width
		// 100, offset 0 gives 500 - 150 = 350. For the first tabs the result goes negative and is
		// clamped to 0.
		int newScrollX = tab.getLeft() + offset - (getWidth() - tab.getWidth()) / 2;
		scrollTo(Math.max(0, newScrollX), 0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = tabsContainer.getChildCount();
		// Draws nothing until tabs exist. currentPosition can exceed the tab count after a rebuild
		// with fewer pages, so that case is skipped.
		if (isInEditMode() || count == 0 || currentPosition >= count) {
			return;
		}
		View currentTab = tabsContainer.getChildAt(currentPosition);
		float left = currentTab.getLeft();
		float right = currentTab.getRight();
		// Blends toward the next tab by the swipe fraction. With fraction 0.25, current left 0 and
		// next left 100, the underline starts at 25.
		if (currentPositionOffset > 0f && currentPosition < count - 1) {
			View nextTab = tabsContainer.getChildAt(currentPosition + 1);
			left = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * left;
			right = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * right;
		}
		indicatorPaint.setColor(selectedTextColor);
		int height = getHeight();
		canvas.drawRect(left, height - indicatorHeight, right, height, indicatorPaint);
	}

	private class PageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			currentPosition = position;
			currentPositionOffset = positionOffset;
			// The width lookup needs a tab at this position, so positions without one skip
			// scrolling but still redraw.
			if (position < tabsContainer.getChildCount()) {
				// The pixel offset is the fraction times the tab's width, so the strip scrolls in
				// step with the pages.
				scrollToChild(position, (int) (positionOffset * tabsContainer.getChildAt(position).getWidth()));
			}
			invalidate();
		}

		@Override
		public void onPageSelected(int position) {
			updateTabStyles();
			selectFragment(position, true);
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				// Once the swipe settles, the pager's current item is read again and the fraction
				// reset, so the underline rests exactly on the selected tab.
				currentPosition = pager.getCurrentItem();
				currentPositionOffset = 0f;
				scrollToChild(currentPosition, 0);
				invalidate();
			}
		}
	}

	/**
	 * Each setter takes pixels and repaints or restyles the existing tabs at once.
	 */
	public void setIndicatorHeight(int indicatorHeightPx) {
		this.indicatorHeight = indicatorHeightPx;
		invalidate();
	}

	/**
	 * The size in pixels.
	 */
	public void setTextSize(int textSizePx) {
		this.textSize = textSizePx;
		updateTabStyles();
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
		updateTabStyles();
	}

	public void setSelectedTextColor(int selectedTextColor) {
		this.selectedTextColor = selectedTextColor;
		updateTabStyles();
	}

}
