/*
 * Shows a list of image addresses as pages of a ViewPager, draws one dot per page over them and
 * advances the page on a timer. setImageUris builds one ImageView per address and a fresh
 * FlashAdapter, which hands the pager those same prebuilt views. The pager's scroll callback
 * drives applyEffect. Its page-selected callback, setImageUris and attaching to a window all call
 * scheduleFlip, which keeps at most one flip pending on the Handler and posts it only while
 * attached with at least two pages.
 */
package com.ralronia.samradar.widgets.flashview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ralronia.samradar.Tools.ImageLoader;
import com.ralronia.samradar.widgets.flashview.listener.FlashViewListener;

import java.util.ArrayList;
import java.util.List;

/**
 * An image banner: one page per image address, loaded with the app's ImageLoader, a dot per page
 * at the bottom, turning to the next page every few seconds while shown. A tap tells the
 * FlashViewListener the image's index. setEffect picks how a page turns: 0 slides, 2 slides
 * while the leaving page shrinks and fades.
 */
public class FlashView extends FrameLayout {

	public static final int EFFECT_SLIDE = 0;
	public static final int EFFECT_ZOOM = 2;

	/**
	 * Pause between automatic page turns; a manual swipe also restarts this countdown, because
	 * onPageSelected reschedules.
	 */
	private static final long FLIP_DELAY_MILLIS = 4000;

	private ViewPager mViewPager;
	private List<String> mImageUris = new ArrayList<String>();
	private List<ImageView> mImageViews = new ArrayList<ImageView>();
	private ImageLoader mImageLoader;
	private FlashViewListener mFlashViewListener;
	private int mEffect = EFFECT_SLIDE;
	private boolean mAttached;
	/**
	 * Created on the constructing thread, so flips run on that thread's looper, normally the UI
	 * thread.
	 */
	private Handler mHandler = new Handler();
	private Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/**
	 * Advances one page and wraps from the last page to the first: with 3 pages and current 2, (2
	 * + 1) % 3 gives 0. It reposts itself through scheduleFlip, so it repeats until detached.
	 */
	private Runnable mFlip = new Runnable() {
		@Override
		public void run() {
			int count = mImageViews.size();
			if (count > 1) {
				mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % count);
			}
			scheduleFlip();
		}
	};

	public FlashView(Context context) {
		this(context, null);
	}

	public FlashView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// A FrameLayout skips drawing by default; clearing that flag lets dispatchDraw paint the
		// dots.
		setWillNotDraw(false);
		mViewPager = new ViewPager(context);
		addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				applyEffect();
			}

			@Override
			public void onPageSelected(int position) {
				invalidate();
				scheduleFlip();
			}
		});
	}

	public void setImageUris(List<String> imageUris) {
		if (mImageLoader == null) {
			mImageLoader = new ImageLoader(getContext());
		}
		// Copies the caller's list, so later changes to it don't reach the pager; a null list
		// throws from the ArrayList constructor.
		mImageUris = new ArrayList<String>(imageUris);
		mImageViews.clear();
		for (int i = 0; i < mImageUris.size(); i++) {
			final int position = i;
			ImageView imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			// Each listener captures its own index, so a tap reports the image's position in
			// imageUris.
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mFlashViewListener != null) {
						mFlashViewListener.onClick(position);
					}
				}
			});
			mImageLoader.DisplayImage(mImageUris.get(i), imageView);
			mImageViews.add(imageView);
		}
		// A new adapter makes the pager drop its old pages and ask again for items from the
		// rebuilt mImageViews.
		mViewPager.setAdapter(new FlashAdapter());
		invalidate();
		scheduleFlip();
	}

	public void setEffect(int effect) {
		mEffect = effect;
		applyEffect();
	}

	public void setOnPageClickListener(FlashViewListener listener) {
		mFlashViewListener = listener;
	}

	/**
	 * Sets each shown page's look from how far it is from the centre (-1 left, 0 centre, 1 right).
	 */
	private void applyEffect() {
		// Before layout the width is 0, and every position below would divide by it.
		int width = mViewPager.getWidth();
		if (width == 0) {
			return;
		}
		for (ImageView page : mImageViews) {
			// Pages the adapter has removed from the pager are skipped.
			if (page.getParent() == null) {
				continue;
			}
			// Page offset from the current scroll, in page widths: with width 480, left 0 and
			// scrollX 120, position is -0.25.
			float position = (page.getLeft() - mViewPager.getScrollX()) / (float) width;
			float distance = Math.abs(position);
			// Every visited page is first reset, so switching back to the slide effect restores
			// pages left shrunk or faded.
			page.setTranslationX(0f);
			page.setAlpha(1f);
			page.setScaleX(1f);
			page.setScaleY(1f);
			if (distance >= 1f) {
				continue;
			}
			if (mEffect == EFFECT_ZOOM && position < 0) {
				float scale = 1f - 0.25f * distance;
				// The translation cancels the slide, so the leaving page stays put while it
				// shrinks: for position -0.25 it moves 120 px right, scales to 0.9375 and fades to
				// alpha 0.75.
				page.setTranslationX(-position * width);
				page.setAlpha(1f - distance);
				page.setScaleX(scale);
				page.setScaleY(scale);
			}
		}
	}

	private void scheduleFlip() {
		// Removing first keeps at most one flip pending, however many callers reschedule.
		mHandler.removeCallbacks(mFlip);
		if (mAttached && mImageViews.size() > 1) {
			mHandler.postDelayed(mFlip, FLIP_DELAY_MILLIS);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		mAttached = true;
		scheduleFlip();
	}

	@Override
	protected void onDetachedFromWindow() {
		mAttached = false;
		// Stops flips while the view is off screen; onAttachedToWindow schedules them again.
		mHandler.removeCallbacks(mFlip);
		super.onDetachedFromWindow();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// The dots are drawn after the children so that they sit on top of the pages.
		super.dispatchDraw(canvas);
		int count = mImageViews.size();
		if (count < 2) {
			return;
		}
		float density = getResources().getDisplayMetrics().density;
		float radius = 3 * density;
		float gap = 10 * density;
		// This centres the row of dots: at width 480, density 2 and 3 pages, the gap is 20 px and
		// the dots sit at 220, 240 and 260.
		float x = (getWidth() - gap * (count - 1)) / 2f;
		float y = getHeight() - 8 * density;
		int current = mViewPager.getCurrentItem();
		for (int i = 0; i < count; i++) {
			mDotPaint.setColor(i == current ? Color.WHITE : 0x80FFFFFF);
			canvas.drawCircle(x + i * gap, y, radius, mDotPaint);
		}
	}

	private class FlashAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mImageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Returns the prebuilt view for the position instead of inflating one, and
			// isViewFromObject matches it by identity.
			ImageView imageView = mImageViews.get(position);
			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the view from the pager only; it stays in mImageViews and is re-added when
			// the page returns.
			container.removeView((View) object);
		}
	}

}
