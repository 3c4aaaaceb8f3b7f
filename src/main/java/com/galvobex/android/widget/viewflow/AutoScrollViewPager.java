package com.galvobex.android.widget.viewflow;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager that moves on one page every interval while auto scroll runs (banner carousel).
 */
public class AutoScrollViewPager extends ViewPager {

	/** At the last page, stop there. */
	public static final int SLIDE_BORDER_MODE_NONE = 0;
	/** At the last page, go on with the first one. */
	public static final int SLIDE_BORDER_MODE_CYCLE = 1;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private long interval = 1500;
	private int slideBorderMode = SLIDE_BORDER_MODE_NONE;
	private boolean autoScroll;

	private final Runnable scrollOnce = new Runnable() {
		@Override
		public void run() {
			if (!autoScroll) {
				return;
			}
			PagerAdapter adapter = getAdapter();
			int count = adapter == null ? 0 : adapter.getCount();
			if (count > 1) {
				int next = getCurrentItem() + 1;
				if (next < count) {
					setCurrentItem(next, true);
				} else if (slideBorderMode == SLIDE_BORDER_MODE_CYCLE) {
					setCurrentItem(0, false);
				}
			}
			handler.postDelayed(this, interval);
		}
	};

	public AutoScrollViewPager(Context context) {
		super(context);
	}

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Time between pages, in milliseconds. */
	public void setInterval(int interval) {
		this.interval = interval;
	}

	public void setSlideBorderMode(int slideBorderMode) {
		this.slideBorderMode = slideBorderMode;
	}

	public void startAutoScroll() {
		autoScroll = true;
		handler.removeCallbacks(scrollOnce);
		handler.postDelayed(scrollOnce, interval);
	}

	public void stopAutoScroll() {
		autoScroll = false;
		handler.removeCallbacks(scrollOnce);
	}

	@Override
	protected void onDetachedFromWindow() {
		stopAutoScroll();
		super.onDetachedFromWindow();
	}
}
