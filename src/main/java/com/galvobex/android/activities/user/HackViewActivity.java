/*
 * Pages through a list of image URLs, with one fragment per URL, starting at the given index. A
 * text indicator shows the 1-based page number out of the total. The indicator is updated by the
 * page-change listener and once directly at startup, because the first selection may not fire the
 * listener.
 */
package com.galvobex.android.activities.user;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.galvobex.android.R;
import com.galvobex.android.core.activity.BaseActivity;
import com.galvobex.android.fragment.ImageDetailFragment;

import java.util.ArrayList;

/**
 * Full-screen images (extras imageUrl, the URLs, and index, the one shown first), one
 * ImageDetailFragment a page, with "n/N" above them.
 */
public class HackViewActivity extends BaseActivity {

	private ArrayList<String> urls;
	private TextView indicator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hack_view);
		urls = getIntent().getStringArrayListExtra("imageUrl");
		// A missing extra becomes an empty list, so the pager gets zero pages instead of throwing
		// when it counts them.
		if (urls == null) {
			urls = new ArrayList<String>();
		}
		indicator = (TextView) findViewById(R.id.hack_view_index);
		ViewPager pager = (ViewPager) findViewById(R.id.hack_view_pager);
		// The state adapter keeps only saved state for pages out of view, so a long list does not
		// hold every image fragment.
		pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return ImageDetailFragment.newInstance(urls.get(position));
			}

			@Override
			public int getCount() {
				return urls.size();
			}
		});
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndex(position);
			}
		});
		int index = getIntent().getIntExtra("index", 0);
		pager.setCurrentItem(index);
		// Needed because ViewPager fires onPageSelected only when the item changes, so an index of
		// 0 would leave the indicator empty.
		showIndex(index);
	}

	private void showIndex(int position) {
		// Converts the 0-based page to 1-based: position 2 of 5 URLs shows "3/5".
		indicator.setText((position + 1) + "/" + urls.size());
	}
}
