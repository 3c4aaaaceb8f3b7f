/*
 * Shows a swipeable set of pages with a row of dot indicators. Callers add page views with
 * addPage, optionally set button ids and target activities, then call init once, which builds one
 * indicator per page and attaches the adapter and page listener. The adapter serves the stored
 * views directly, and the listener moves the focused dot as pages change. Buttons on the first
 * three pages can finish the source Activity, optionally opening another one first.
 */
package com.galvobex.android.widget.viewflow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galvobex.android.widget.R;

import java.util.ArrayList;

public class ViewFlow extends RelativeLayout {
	ViewPager viewPager;
	LinearLayout indicatorGroup;
	/**
	 * Must be complete before init, since init sizes indicatorViews from it and both the adapter
	 * and the indicators index it by position.
	 */
	private ArrayList<View> pageViews = new ArrayList<View>();

	private ImageView indicatorView;
	private ImageView[] indicatorViews;
	private Activity fromActivity;
	private Class toActivity;
	boolean isMyCheck = false;

	/**
	 * Resource ids of the buttons on pages 0, 1 and 2; 0 means that page gets no click handler.
	 */
	private int jumpBtn_1 = 0;
	private int jumpBtn_2 = 0;
	private int jumpBtn_3 = 0;

	public ViewFlow(Context context) {
		super(context);
	}

	/**
	 * Only this constructor inflates view_flow and looks up viewPager and indicatorGroup, which
	 * init relies on.
	 */
	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.view_flow, this, true);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		indicatorGroup = (LinearLayout) findViewById(R.id.indicatorGroup);
	}

	public void addPage(View page) {
		pageViews.add(page);
	}

	public void setEventBtn(int btn_1, int btn_2, int btn_3) {
		jumpBtn_1 = btn_1;
		jumpBtn_2 = btn_2;
		jumpBtn_3 = btn_3;
	}

	public void setActivities(Activity from, Class to, boolean isCheck) {
		fromActivity = from;
		toActivity = to;
		isMyCheck = isCheck;
	}

	public void  init() {

		// Each dot is 21 by 21 with a margin of 9 on either side; LayoutParams take these values
		// as raw pixels, not dp.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(21, 21);
		params.setMargins(9, 0, 9, 0);
		indicatorViews = new ImageView[pageViews.size()];
		for (int i = 0; i < pageViews.size(); i++) {
			indicatorView = new ImageView(this.getContext());
			indicatorView.setLayoutParams(params);
			indicatorViews[i] = indicatorView;
			if (i == 0) {
				indicatorViews[i]
						.setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				indicatorViews[i]
						.setBackgroundResource(R.drawable.page_indicator);
			}

			indicatorGroup.addView(indicatorViews[i]);
		}

		viewPager.setAdapter(new ViewFlowAdapter());
		viewPager.setOnPageChangeListener(new ViewFlowChangeListener());
	}

	class ViewFlowChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int pos) {
			// 更新页面指示器
			for (int i = 0; i < indicatorViews.length; i++) {
				// Every pass re-marks pos as focused and resets each other index: with three pages
				// and pos 1, dot 1 is focused and dots 0 and 2 are plain.
				indicatorViews[pos]
						.setBackgroundResource(R.drawable.page_indicator_focused);
				if (pos != i) {
					indicatorViews[i]
							.setBackgroundResource(R.drawable.page_indicator);
				}
			}
		}
	}


	class ViewFlowAdapter extends PagerAdapter {

		@Override
		public void destroyItem(View v, int position, Object arg2) {
			((ViewPager) v).removeView(pageViews.get(position));
		}

		@Override
		public void finishUpdate(View arg0) {

		}

		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public Object instantiateItem(View v, int position) {
			((ViewPager) v).addView(pageViews.get(position));

			// Listeners are set each time a page is instantiated, so a page that is destroyed and
			// later recreated gets its handler again.
			if (position == 0 && jumpBtn_1 != 0) {
				// Searches only this page, so another attached page with the same id is not matched.
				ImageView btn = (ImageView) pageViews.get(position).findViewById(jumpBtn_1);
				btn.setOnClickListener(cli);
			}
			if (position == 1 && jumpBtn_2 != 0) {
				ImageView btn = (ImageView) pageViews.get(position).findViewById(jumpBtn_2);
				btn.setOnClickListener(cli);
			}
			if (position == 2 && jumpBtn_3 != 0) {
				ImageView btn = (ImageView) pageViews.get(position).findViewById(jumpBtn_3);
				btn.setOnClickListener(cli);
			}

			return pageViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View v, Object arg1) {
			return v == arg1;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {

		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		OnClickListener cli = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// fromActivity must be set through setActivities before a click; the next Activity
				// starts only when isCheck was true, but the source Activity finishes either way.
				if (isMyCheck == true) {
					fromActivity.startActivity(new Intent(fromActivity,
							toActivity));
				}
				fromActivity.finish();
			}
		};

	}

}
