/*
 * Two-page photo picker: an album fragment, then a photo fragment for the chosen album, switched
 * through fragment transactions. backInt records which page is shown, and the back button and back
 * key both step from page 1 to page 0. The fragments report through the two listener callbacks,
 * which fill hasList and count. Finish broadcasts the selection under an action chosen by the
 * "flag" extra, then closes.
 */
package com.galvobex.android.activities.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.galvobex.android.R;
import com.galvobex.android.callback.OnPageLodingClickListener;
import com.galvobex.android.callback.OnPhotoSelectClickListener;
import com.galvobex.android.core.GalvoBexApplication;
import com.galvobex.android.core.activity.BaseActivity;
import com.galvobex.android.fragment.ChildCartoonPublishAlbumImageFragment;
import com.galvobex.android.fragment.ChildCartoonPublishPhotoImageFragment;
import com.galvobex.mshexpress.service.api.user.photo.PhotoInfo;
import com.galvobex.mshexpress.service.api.user.photo.PhotoSerializable;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_selectphoto)
public class SelectPhotoActivity extends BaseActivity implements OnPageLodingClickListener,OnPhotoSelectClickListener {

	@ViewInject(R.id.btn_selectphoto_back)
	private Button btn_selectphoto_back;
	@ViewInject(R.id.btn_selectphoto_finish)
	private Button btn_selectphoto_finish;
	@ViewInject(R.id.tv_selectphoto_title)
	private TextView tv_title;

	private ChildCartoonPublishAlbumImageFragment albumImageFragment;
	private FragmentManager manager;
	/**
	 * Rebuilt by onPhotoSelectClickListener on each selection change and cleared when returning to
	 * the album page.
	 */
	private List<PhotoInfo> hasList;

	// 已选图片张数
	private int count;

	// 区分哪个事件结束发送广播
	private int flag;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fills the application's shared DisplayMetrics with this screen's metrics before any
		// fragment is added.
		getWindowManager().getDefaultDisplay().getMetrics(
				GalvoBexApplication.getInstance().getDisplayMetrics());
		ViewUtils.inject(this);
		initData();
	}

	private static DisplayMetrics displayMetrics;

	/**
	 * Each call replaces the static field with a new, unfilled DisplayMetrics.
	 */
	public static DisplayMetrics getDisplayMetrics() {
		displayMetrics = new DisplayMetrics();
		return displayMetrics;
	}

	private void initData() {
		// With the default -1, neither 5 nor 9 matches, so the broadcast goes out with no action.
		flag = getIntent().getIntExtra("flag", -1);
		manager = getSupportFragmentManager();
		hasList = new ArrayList<PhotoInfo>();

		tv_title.setText("请选择相册");
		albumImageFragment = new ChildCartoonPublishAlbumImageFragment();
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.add(R.id.layout_selectphoto_body, albumImageFragment);
		// Keeping the album fragment on the back stack is what lets popBackStack(0, 0) return to
		// it later.
		transaction.addToBackStack(null);
		transaction.commit();
	}

	@OnClick(value={R.id.btn_selectphoto_back,R.id.btn_selectphoto_finish})
	private void click(View v) {
		switch (v.getId()) {
		case R.id.btn_selectphoto_back:

			// backInt 0 means the album page and 1 means the photo page; any other value makes
			// this button do nothing.
			if (backInt == 0) {
				
				finish();
			} else if (backInt == 1) {
				backInt -= 1;
				hasList.clear();
				tv_title.setText("请选择相册");
				FragmentTransaction transaction = manager.beginTransaction();
				transaction.show(albumImageFragment).commit();
				// popBackStack(0, 0) pops down to the entry with id 0 without removing it, so the
				// photo fragment goes and the album fragment stays.
				manager.popBackStack(0, 0);
			}

			break;
		case R.id.btn_selectphoto_finish:
			if (hasList.size() > 0) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				PhotoSerializable photoSerializable = new PhotoSerializable();
				photoSerializable.setList(hasList);
				bundle.putSerializable("hasList", photoSerializable);
				// count is sent along because the receiver adds it to its running total.
				bundle.putInt("count", count);
				intent.putExtras(bundle);
				if (flag == 5) {
					intent.setAction("photoinfo2");
				}
				if (flag == 9) {
					intent.setAction("photoinfo1");
				}
				intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
				// Flag 9 also goes through LocalBroadcastManager to ReleaseImageActivity. Every
				// flag uses a system-wide broadcast (DoctorReleaseNoticeActivity listens there),
				// which is where FLAG_INCLUDE_STOPPED_PACKAGES applies.
				if (flag == 9) {
					LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
				}
				// The system-wide broadcast is sent for every flag, after the local one for flag
				// 9.
				sendBroadcast(intent);
				finish();
			} else {
				Toast.makeText(getApplicationContext(), "至少选择一张图片",
						Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}

	}

	public void onBtnBack(View view) {

	}

	public void onBtnFinish(View view) {

	}

	// 当前显示的是第几个page --> 0或1
	private int backInt = 0;

	/**
	 * Runs when an album is picked. Every photo's choose flag is cleared, so the new page starts
	 * at zero. The album fragment is hidden in its own transaction before the photo fragment is
	 * added, and backInt moves to 1.
	 */
	@Override
	public void onPageLodingClickListener(List<PhotoInfo> list) {
		tv_title.setText("已选0张");
		ChildCartoonPublishPhotoImageFragment photoFragment = new ChildCartoonPublishPhotoImageFragment();
		Bundle args = new Bundle();
		PhotoSerializable photoSerializable = new PhotoSerializable();

		for (PhotoInfo photoInfoBean : list) {
			photoInfoBean.setChoose(false);
		}

		photoSerializable.setList(list);
		count = 0;
		args.putInt("count", count);
		args.putSerializable("list", photoSerializable);
		photoFragment.setArguments(args);

		FragmentTransaction transaction = manager.beginTransaction();
		transaction.hide(albumImageFragment).commit();
		transaction = manager.beginTransaction();
		transaction.add(R.id.layout_selectphoto_body, photoFragment);
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		transaction.addToBackStack(null);
		transaction.commit();
		backInt += 1;

	}

	@Override
	public void onPhotoSelectClickListener(List<PhotoInfo> list) {
		// Counts from scratch on every call, so count always equals hasList.size() afterwards.
		hasList.clear();
		count = 0;
		for (PhotoInfo infoBean : list) {
			if (infoBean.isChoose()) {
				hasList.add(infoBean);
				count++;
			}
		}
		tv_title.setText("已选择" + hasList.size() + "张");
	}
	

	@Override  
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
		// The back key repeats the back button's handling; this method returns false for every
		// key.
		if(keyCode == KeyEvent.KEYCODE_BACK&&backInt ==0){
			finish();
		}else if (keyCode == KeyEvent.KEYCODE_BACK&&backInt ==1) {
			backInt -= 1;
			hasList.clear();
			tv_title.setText("请选择相册");
			FragmentTransaction transaction = manager.beginTransaction();
			transaction.show(albumImageFragment).commit();
			manager.popBackStack(0, 0);
        }  
		return false; 
	}  
}
