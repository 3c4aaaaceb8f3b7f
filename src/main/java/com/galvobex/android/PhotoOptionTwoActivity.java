/*
 * Shows a dialog-sized window that offers a camera capture or a gallery pick. A camera shot is
 * written to a timestamp-named JPEG in the shared photo directory and its rotation is reviewed.
 * The path is then wrapped in a one-item PhotoSerializable list and broadcast, with an action
 * chosen from the launching "flag" extra. Choosing the gallery passes the same flag to
 * SelectPhotoActivity and closes this window. The file name survives recreation through
 * onSaveInstanceState, so the name given to the camera matches the one read back in
 * onActivityResult.
 */
package com.galvobex.android;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.WindowManager;

import com.galvobex.android.activities.user.SelectPhotoActivity;
import com.galvobex.android.core.config.GlobalConfig;
import com.galvobex.android.utils.imageloader.BitmapUtil;
import com.galvobex.mshexpress.service.api.user.photo.PhotoInfo;
import com.galvobex.mshexpress.service.api.user.photo.PhotoSerializable;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@ContentView(R.layout.activity_photo_option)
public class PhotoOptionTwoActivity extends Activity {

	/**
	 * Holds the single captured photo; it is rebuilt for each successful capture in
	 * onActivityResult.
	 */
	private List<PhotoInfo> hasList;
	/**
	 * Base name without extension: the camera writes to, and onActivityResult reads from,
	 * FILE_PHOTO_SAVE_DIR + FileName + ".jpeg".
	 */
	private String FileName;
	/**
	 * Mode from the caller: 5 and 9 pick the broadcast action, and the value is forwarded
	 * unchanged to the gallery screen.
	 */
	private int flag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		Bundle bundle = this.getIntent().getExtras();
		// getExtras() is used directly, so the launching intent must carry extras; a missing
		// "flag" key yields 0, which matches neither broadcast action.
		flag = bundle.getInt("flag");
		// The saved name is restored because the activity can be recreated while the camera is
		// open; a fresh timestamp would send the result handler to a file the camera never wrote.
		FileName = savedInstanceState != null ? savedInstanceState.getString("FileName") : null;
		if (FileName == null) {
			// The name has one-second resolution and no extension; ".jpeg" is appended wherever
			// the path is built.
			FileName = DateFormat.format("yyyy_MM_dd_hh_mm_ss", new Date())
					.toString();
		}
		initLayout();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("FileName", FileName);
	}

	private void initLayout() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		View view = findViewById(R.id.photo_option_parent_ll);
		// Both specs are mode 0 (UNSPECIFIED) with size 0, so the root view is measured at its
		// natural size.
		int width = MeasureSpec.makeMeasureSpec(0, 0);
		int height = MeasureSpec.makeMeasureSpec(0, 0);
		view.measure(width, height);
		View view2 = view.findViewById(R.id.isvisibility);
		view2.setVisibility(View.GONE);

		WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
		// The window takes 40% of the screen height and the full width; for example, a
		// 2000-pixel-tall screen gives 800 pixels. dimAmount 0.8 darkens what lies behind it.
		p.height = (int) (dm.heightPixels * 0.4);
		p.width = dm.widthPixels;
		p.alpha = 1.0f;
		p.dimAmount = 0.8f;
		getWindow().setAttributes(p);
		getWindow().setGravity(Gravity.CENTER);
	}

	@OnClick({ R.id.btn_take_photo, R.id.btn_gallery})
	private void click(final View view) {
		switch (view.getId()) {
		case R.id.btn_take_photo:
			try {
				Intent intentCapture = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// EXTRA_OUTPUT makes the camera write the full image to this file; the same path
				// is rebuilt in onActivityResult.
				intentCapture.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(
								GlobalConfig.FILE_PHOTO_SAVE_DIR + FileName
										+ ".jpeg")));
				// 4099 is the request code matched in onActivityResult.
				startActivityForResult(intentCapture, 4099);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.btn_gallery:
			// The gallery flow is delegated with the same flag, and this window finishes at once,
			// so no result returns here.
			Intent intent = new Intent(this, SelectPhotoActivity.class);
			intent.putExtra("flag", flag);
			startActivity(intent);
			PhotoOptionTwoActivity.this.finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled capture falls through without finishing, which leaves the dialog open.
		if (resultCode == RESULT_OK) { // 判断是否成功
			switch (requestCode) { // 判断何种操作
			case 4099: // 调用系统摄像头image_capture
				BitmapUtil bitmapUtil = new BitmapUtil();
				// Rotation is reviewed on the saved file before its path is reported.
				bitmapUtil.reviewPicRotate(GlobalConfig.FILE_PHOTO_SAVE_DIR
						+ FileName + ".jpeg");
				hasList = new ArrayList<PhotoInfo>();
				// The PhotoInfo gets id 1000, the captured path, a CAPTURE.jpg path in the same
				// directory, and true.
				hasList.add(new PhotoInfo(1000,
						GlobalConfig.FILE_PHOTO_SAVE_DIR + FileName + ".jpeg",
						GlobalConfig.FILE_PHOTO_SAVE_DIR + "CAPTURE.jpg", true));

					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					PhotoSerializable photoSerializable = new PhotoSerializable();
					photoSerializable.setList(hasList);
					bundle.putSerializable("hasList", photoSerializable);
					// The count of 1 matches the one-item list.
					bundle.putInt("count", 1);
					intent.putExtras(bundle);
					// Flag 5 sends the action "photoinfo2" and flag 9 sends "photoinfo1"; any
					// other flag leaves the intent without an action.
					if (flag == 5) {
						intent.setAction("photoinfo2");
					}
					if (flag == 9) {
						intent.setAction("photoinfo1");
					}
					// FLAG_INCLUDE_STOPPED_PACKAGES lets the global broadcast reach receivers in
					// stopped applications too.
					intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
					sendBroadcast(intent);
					// For flag 9 the same intent is also delivered through LocalBroadcastManager,
					// so in-process receivers registered there get it as well.
					if (flag == 9) android.support.v4.content.LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
					PhotoOptionTwoActivity.this.finish();
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
