/*
 * Shows transfers on a two-page ViewPager: downloads at index 0 and uploads at index 1. A radio
 * group and page swipes stay in sync. Tapping a button selects its page, and selecting a page
 * checks the matching button. Scrolling moves an indicator image by half its width per page. A
 * non-empty "path" extra opens the upload page first. The static mActivity points at the live
 * instance.
 */
package com.galvobex.android.oss;

import android.app.Activity;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.galvobex.android.R;
import com.galvobex.android.adapter.TransferListAdapter;
import com.galvobex.android.core.activity.BaseActivity;
import com.galvobex.android.oss.fragment.DownLoadFragment;
import com.galvobex.android.oss.fragment.UploadFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 传输列表
 *
 */
@ContentView(R.layout.activity_transfer_list)
public class TransferListActivity extends BaseActivity {

	@ViewInject(R.id.transfer_top_rg)
	private RadioGroup rg;
	
	@ViewInject(R.id.transfer_vp)
	private ViewPager vp;
	
	@ViewInject(R.id.transfer_block)
	private ImageView img;
	
	private TransferListAdapter adapter;
	
	private List<Fragment> fragments;
	
	/**
	 * Set in onCreate and cleared in onDestroy only while it still points here, so an older
	 * instance being destroyed cannot clear a newer one.
	 */
	static Activity mActivity;
	
	public String path;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		mActivity = this;
		fragments = new ArrayList<Fragment>();
		fragments.add(new DownLoadFragment());
		fragments.add(new UploadFragment());
		adapter = new TransferListAdapter(getSupportFragmentManager(), fragments);
		vp.setAdapter(adapter);
		// A limit of 2 keeps both fragments alive off-screen, so switching tabs does not recreate
		// them.
		vp.setOffscreenPageLimit(2);
		vp.setOnPageChangeListener(pageLis);
		rg.setOnCheckedChangeListener(changLis);
		path = getIntent().getStringExtra("path");
		// A path is forwarded by the folder picker for a pending upload, so the upload page is
		// shown.
		if (!(path == null || "".equals(path))) {
			vp.setCurrentItem(1);
		} 
	}
	
	@Override
	protected void onDestroy() {
		if (mActivity == this) {
			mActivity = null;
		}
		super.onDestroy();
	}
	
	private RadioGroup.OnCheckedChangeListener changLis = new RadioGroup.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.transfer_download:
				vp.setCurrentItem(0);
				break;
			case R.id.transfer_upload:
				vp.setCurrentItem(1);
				break;
			default:
				break;
			}
		}
	};
	
	private ViewPager.OnPageChangeListener pageLis = new ViewPager.OnPageChangeListener() {
		
		@Override
		public void onPageSelected(int arg0) {
			((RadioButton) rg.getChildAt(arg0 * 2)).setChecked(true);
		}
		
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			img.measure(0, 0);
            // Offset is (position + fraction) × half the image's layout width. With a width of
            // 200, halfway from page 0 gives 0.5 × 100 = 50 px, and resting on page 1 gives 100
            // px.
            float d = (float) (arg0 + arg1) * (img.getLayoutParams().width / 2);        //每次滑动的偏移量
            Matrix m = new Matrix();
            m.postTranslate(d, 0);
            img.setImageMatrix(m);
		}
		
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	};
}
