/*
 * Shows a bottom sheet of photo sources: the album screen, the camera, a file library, or cancel.
 * A camera shot is saved under a time-based name, corrected for rotation, and announced by
 * broadcast with an action chosen by the caller's flag. A library pick is returned to the caller
 * as a "path" result. The album choice hands the flag to SelectPhotoActivity and closes this
 * screen at once, so nothing comes back through here for it.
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
import android.view.WindowManager;

import com.galvobex.android.activities.user.SelectPhotoActivity;
import com.galvobex.android.core.config.GlobalConfig;
import com.galvobex.android.oss.OssChoiceFileActivity;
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

@ContentView(R.layout.dialog_choose_type)
public class PhotoOptionListActivity extends Activity {

	private String FileName;
	private List<PhotoInfo> hasList;
	private int flag;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		// flag later decides which broadcast action a camera shot carries. A missing extra reads
		// as 0.
		flag=getIntent().getExtras().getInt("flag");
		// The name is fixed once per screen and kept across recreation, and case 4099 reads the same name back.
		FileName = savedInstanceState != null ? savedInstanceState.getString("FileName") : null;
		if (FileName == null) {
			FileName = DateFormat.format("yyyy_MM_dd_hh_mm_ss", new Date()).toString();
		}
		initLayout();
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Without this, recreation while the camera is open would build a new time-based name, and
		// case 4099 would look for a file the camera never wrote.
		outState.putString("FileName", FileName);
	}
	private void initLayout() {
		DisplayMetrics dm = getResources().getDisplayMetrics();// 获得显示器相关属性
		View view = findViewById(R.id.choose_parent_ll);// 得到本页面的根布局
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		view.measure(w, h);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// The window takes 90% of the screen width, 972 pixels on a 1080-pixel-wide screen, and
		// sits at the bottom.
		params.width = (int) (dm.widthPixels * 0.9);
		params.alpha = 1.0f;
		params.dimAmount = 0.8f;
		getWindow().setAttributes(params);
		getWindow().setGravity(Gravity.BOTTOM);// 设置该页面停留的位置
	}
	@OnClick({R.id.choose_for_photo_album,R.id.choose_for_photo,R.id.choose_for_datalib,R.id.choose_cancel_dialog})
	private void click(View view) {
		Intent intent;
		switch(view.getId()) {
			case R.id.choose_for_photo_album:
				
					intent = new Intent(PhotoOptionListActivity.this, SelectPhotoActivity.class);
					intent.putExtra("flag", flag);
					startActivity(intent);
					finish();
				

				break;
				
			case R.id.choose_for_photo:
			
				try {
					Intent intentCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					intentCapture.putExtra(MediaStore.EXTRA_OUTPUT, 
							Uri.fromFile(new File(GlobalConfig.FILE_PHOTO_SAVE_DIR + FileName + ".jpeg")));
					startActivityForResult(intentCapture, 4099);
				} catch (Exception e) {
					e.printStackTrace();
				} 
				break;
			case R.id.choose_for_datalib:
				Intent in = new Intent(PhotoOptionListActivity.this, OssChoiceFileActivity.class);
				startActivityForResult(in, 4119);
				break;
			case R.id.choose_cancel_dialog:
				finish();
				break;
		
		}
	
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_OK closes the whole chooser, not just the sub-screen.
		if (resultCode != RESULT_OK) {  
			finish();
		}else {
			switch (requestCode) {  
			case 4119:
				Intent in = new Intent();
				// The library screen's "path" extra is passed on unchanged as this activity's
				// result.
				in.putExtra("path",data.getStringExtra("path"));
				setResult(RESULT_OK, in);
				finish();
				break;
			case 4099:
				new BitmapUtil();
				// Rotation is corrected on the captured file before the broadcast goes out.
				BitmapUtil.reviewPicRotate(GlobalConfig.FILE_PHOTO_SAVE_DIR + FileName+".jpeg");
				hasList = new ArrayList<PhotoInfo>();
				// The list holds this single photo, matching the "count" of 1 below. Its second
				// path names CAPTURE.jpg in the same directory.
				hasList.add(new PhotoInfo(1000,GlobalConfig.FILE_PHOTO_SAVE_DIR + FileName+".jpeg",GlobalConfig.FILE_PHOTO_SAVE_DIR + "CAPTURE.jpg", true));
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				PhotoSerializable photoSerializable = new PhotoSerializable();
				photoSerializable.setList(hasList);
				bundle.putSerializable("hasList", photoSerializable);
				bundle.putInt("count", 1);
				intent.putExtras(bundle);
				// Flag 5 sends "photoinfo2" and flag 9 sends "photoinfo1". Any other flag leaves
				// the intent with no action.
				if(flag==5){
					intent.setAction("photoinfo2");
				}
				if(flag==9){
					intent.setAction("photoinfo1");
				}
				intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
				sendBroadcast(intent);
				// Only flag 9 is also delivered through LocalBroadcastManager, so in-process
				// receivers registered there get it as well.
				if(flag==9) android.support.v4.content.LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
				finish();
				break;
			default:
				break;
			}
			// super.onActivityResult is reached only for RESULT_OK results.
			super.onActivityResult(requestCode, resultCode, data);  
		}
	}
}
