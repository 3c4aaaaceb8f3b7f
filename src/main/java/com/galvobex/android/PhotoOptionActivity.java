/*
 * Lets the user take a photo or pick one from the gallery, then crops it to a requested size and
 * saves it under a name the caller supplies. The caller's extras give the file name, crop width
 * and height, and a type that hides part of the layout. Both sources feed startPhotoZoom, and its
 * crop result is read back in onActivityResult, saved under the chosen name and reported as
 * RESULT_OK. A failed save reports RESULT_CANCELED.
 */
package com.galvobex.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.galvobex.android.core.config.GlobalConfig;
import com.galvobex.android.utils.DLImageUtil;
import com.galvobex.android.utils.DocumentUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.io.IOException;

@ContentView(R.layout.activity_photo_option)
public class PhotoOptionActivity extends Activity {
	private String IMAGE_FILE_NAME = "IMAGE.jpg";
	private int PHOTO_WIDTH = 0;
	private int PHOTO_HEIGHT = 0;
	private int type = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		Bundle bundle = getIntent().getExtras();
		// A missing width or height extra reads as 0 through Bundle.getInt. That 0 then goes
		// straight into the crop request as both aspect and output size.
		IMAGE_FILE_NAME = bundle.getString("BUNDLE_PHOTO_SELECT_SIGN_NAME");
		PHOTO_WIDTH = bundle.getInt("BUNDLE_PHOTO_SELECT_WIDTH");
		PHOTO_HEIGHT = bundle.getInt("BUNDLE_PHOTO_SELECT_HEIGHT");
		type = bundle.getInt("type");
		initLayout();
	}

	private void initLayout() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		View view = findViewById(R.id.photo_option_parent_ll);
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		view.measure(w, h);
		// type 1 hides the isvisibility view. Any other value, including 0 when the extra is
		// absent, shows it.
		if (type == 1) {
			view.findViewById(R.id.isvisibility).setVisibility(View.GONE);
		}else{
			view.findViewById(R.id.isvisibility).setVisibility(View.VISIBLE);
		}
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width = dm.widthPixels;
		params.alpha = 1.0f;
		params.dimAmount = 0.8f;
		getWindow().setAttributes(params);
		getWindow().setGravity(Gravity.CENTER);
	}
	
	@OnClick({R.id.btn_gallery, R.id.btn_take_photo})
	private void click(View view) {
		switch(view.getId()) {
		
			case R.id.btn_gallery:
				// 从相册中去获取   
				Intent intentGallery = new Intent();
				intentGallery.setType("image/*");
				intentGallery.setAction(Intent.ACTION_GET_CONTENT);
				startActivityForResult(intentGallery, 4098);
				break;
				
			case R.id.btn_take_photo:
			
				try {
					Intent intentCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
					// The camera writes its image to CAPTURE.jpg in the photo directory, the same
					// path case 4099 reads back.
					intentCapture.putExtra(MediaStore.EXTRA_OUTPUT, 
							Uri.fromFile(new File(GlobalConfig.FILE_PHOTO_SAVE_DIR + "CAPTURE.jpg")));
					startActivityForResult(intentCapture, 4099);
				} catch (Exception e) {
					e.printStackTrace();
				} 
				break;
		
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK are ignored, so the screen stays open after the user backs
		// out of the gallery, camera or cropper.
		if (resultCode == RESULT_OK) {  
			switch (requestCode) {  
	            case 4098:
	            	try {
						// The picked content address is turned into a file path. An empty path or
						// a file that does not exist skips cropping, and a null path ends in the
						// catch.
						String strPath = DocumentUtils.getPath(this, data.getData());
						if (strPath.length() != 0) {
							File file = new File(strPath);
							if (file.exists()) {
								startPhotoZoom(DocumentUtils.getPath(this, data.getData()));
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
	            	break;  
	                
	            case 4099:
	                try {
	                	startPhotoZoom(GlobalConfig.FILE_PHOTO_SAVE_DIR + "CAPTURE.jpg");
					} catch (Exception e) {
						e.printStackTrace();
					}
	                break;
	                
	            case 4100:
	            	try {
	            		// The cropper writes TEMP.jpg. A null bitmap is turned into an IOException
	            		// so an unreadable crop takes the same cancel path as a failed write.
	            		Bitmap bitmap = DLImageUtil.readBitMap(GlobalConfig.FILE_PHOTO_SAVE_DIR + "TEMP.jpg");
	            		if (bitmap == null) {
	            			throw new IOException("Cropped image could not be read");
	            		}
	            		DLImageUtil.bitmapToFile(GlobalConfig.FILE_PHOTO_SAVE_DIR, IMAGE_FILE_NAME, bitmap);
					} catch (Exception e) {
						e.printStackTrace();
						setResult(RESULT_CANCELED);
						finish();
						// This break leaves the switch, so RESULT_OK below is never sent after a
						// failure.
						break;
					}
	            	
	            	try {
	            		// The caller's own intent is returned, so the caller gets back the extras
	            		// it sent, including the file name it can now load.
	            		setResult(RESULT_OK, getIntent());
	            		finish();
					} catch (Exception e) {
						e.printStackTrace();  
					}
	            	break;  
	            	
	            default:
	            	break;
			}
		}
	}

	/**
	 * Sends the image to the system crop action, with aspect ratio and output size both set to the
	 * requested width and height. For 300 by 200 the crop box keeps 3:2 and the output is 300 by
	 * 200 pixels. The crop is written to TEMP.jpg and its result arrives as request 4100.
	 */
	public void startPhotoZoom(String url) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(Uri.fromFile(new File(url)), "image/*");
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", PHOTO_WIDTH);
		intent.putExtra("aspectY", PHOTO_HEIGHT);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", PHOTO_WIDTH);
		intent.putExtra("outputY", PHOTO_HEIGHT);
		intent.putExtra("return-data", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, 
				Uri.fromFile(new File(GlobalConfig.FILE_PHOTO_SAVE_DIR + "TEMP.jpg")));
		intent.putExtra("noFaceDetection", true); // no face detection
		startActivityForResult(intent, 4100);
	}
}
