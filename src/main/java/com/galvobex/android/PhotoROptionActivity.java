/*
 * Shows a full-width dialog for choosing an image by camera or gallery, then copies it to a file
 * in the shared photo directory named by the caller, after a rotation review. A camera shot is
 * written to CAPTURE.jpg and comes back as request 4100. That branch reviews the rotation, decodes
 * the file, and rewrites it as IMAGE_FILE_NAME. A gallery pick comes back as 4098 and is copied
 * the same way from its resolved path. On success each branch finishes with RESULT_OK, carrying
 * the launching intent. startPhotoZoom builds a crop request sized from the width and height
 * extras.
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
import android.view.View.MeasureSpec;
import android.view.WindowManager;

import com.galvobex.android.core.config.GlobalConfig;
import com.galvobex.android.utils.DLImageUtil;
import com.galvobex.android.utils.DocumentUtils;
import com.galvobex.android.utils.imageloader.BitmapUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;

@ContentView(R.layout.activity_photo_option)
public class PhotoROptionActivity extends Activity {

	/**
	 * 获取图片保存文件名字
	 */
	private String IMAGE_FILE_NAME = "IMAGE.jpg";
	/**
	 * Crop aspect and output size, read only by startPhotoZoom; getInt leaves both at 0 when the
	 * extras are absent.
	 */
	private int PHOTO_WIDTH = 0;
	private int PHOTO_HEIGHT = 0;
	private String start;
	
	private int type=-1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		Bundle bundle = this.getIntent().getExtras();
		IMAGE_FILE_NAME = bundle.getString("BUNDLE_PHOTO_SELECT_SIGN_NAME");
		PHOTO_WIDTH = bundle.getInt("BUNDLE_PHOTO_SELECT_WIDTH");
		PHOTO_HEIGHT = bundle.getInt("BUNDLE_PHOTO_SELECT_HEIGHT");
		type = bundle.getInt("type");
		start = bundle.getString("start");
		initLayout();
	}
	
	private void initLayout() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		View view = this.findViewById(R.id.photo_option_parent_ll);
		int width = MeasureSpec.makeMeasureSpec(0, 0);
		int height = MeasureSpec.makeMeasureSpec(0, 0);
		view.measure(width, height);
		// type 1 hides the isvisibility view; any other value shows it, including 0 when the extra
		// is absent.
		if (type == 1) {
			View view2 = view.findViewById(R.id.isvisibility);
			view2.setVisibility(View.GONE);
		} else {
			View view2 = view.findViewById(R.id.isvisibility);
			view2.setVisibility(View.VISIBLE);
		}
		WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
		// Only the width is forced to the screen width; the height keeps its existing window
		// attribute.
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
						MediaStore.ACTION_IMAGE_CAPTURE,null);
				// The camera writes to CAPTURE.jpg, which the 4100 branch reads back directly.
				intentCapture.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(GlobalConfig.FILE_PHOTO_SAVE_DIR+"CAPTURE.jpg")));
				// Request 4100 sends the capture straight to the copy branch without a crop step.
				startActivityForResult(intentCapture, 4100);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.btn_gallery:
			Intent intent = new Intent();
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(intent, 4098);
			break;
		}
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) { // 判断是否成功
			switch (requestCode) { // 判断何种操作
			case 4098:
				// 获取选取图片
				try {
				Uri uriImages = data.getData();
				// The returned URI becomes a file path; an empty path or a missing file leaves the
				// dialog open with no result.
				final String filePath = DocumentUtils.getPath(this, uriImages);
				if (filePath.length() != 0) {
					if (new File(filePath).exists()) {
						BitmapUtil backBitmapUtil = new BitmapUtil();
						// Rotation is reviewed on the picked file itself before it is decoded and
						// rewritten.
						backBitmapUtil.reviewPicRotate(filePath);
						Bitmap bitmap=null;
						Uri.fromFile(new File(filePath));
						bitmap = DLImageUtil.readsBitMap(filePath);
						// The decoded bitmap is written as FILE_PHOTO_SAVE_DIR/IMAGE_FILE_NAME,
						// and the caller gets its own launching intent back as result data.
						DLImageUtil.bitmapToFile(GlobalConfig.FILE_PHOTO_SAVE_DIR, IMAGE_FILE_NAME, bitmap);
						setResult(RESULT_OK, this.getIntent());
						PhotoROptionActivity.this.finish();
						}
					}
				} catch (Exception e) {
					// Any failure in resolving, decoding or writing is only logged; no result is
					// set and the dialog stays open.
					e.printStackTrace();
				}
				break;
			case 4099: // 调用系统摄像头image_capture
				try {
				startPhotoZoom(GlobalConfig.FILE_PHOTO_SAVE_DIR
						+ "CAPTURE.jpg");
					}
				catch (Exception e) {
					e.printStackTrace();
				}
               break;
			case 4100:
				try {
					BitmapUtil bott = new BitmapUtil();
					// Same steps as the gallery branch, but always on CAPTURE.jpg: review
					// rotation, decode, then rewrite under IMAGE_FILE_NAME.
					bott.reviewPicRotate(GlobalConfig.FILE_PHOTO_SAVE_DIR
							+ "CAPTURE.jpg");
					Uri.fromFile(new File(GlobalConfig.FILE_PHOTO_SAVE_DIR
							+ "CAPTURE.jpg"));
					Bitmap bitmap;
					bitmap = DLImageUtil.readsBitMap(GlobalConfig.FILE_PHOTO_SAVE_DIR
							+ "CAPTURE.jpg");
					DLImageUtil.bitmapToFile(GlobalConfig.FILE_PHOTO_SAVE_DIR, IMAGE_FILE_NAME, bitmap);
				} catch (Exception e1) {
					e1.printStackTrace();
					break;
				}
				
				try {
					// In the capture branch, the result is set and the dialog closes only if the
					// copy above succeeded.
					setResult(RESULT_OK, this.getIntent());
					PhotoROptionActivity.this.finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	}

	
	public void startPhotoZoom(String uri)
	{
		// Aspect and output size come from PHOTO_WIDTH and PHOTO_HEIGHT; for example, 300 and 200
		// give a 3:2 crop of 300x200 pixels written to TEMP.jpg. The result uses request 4100, the
		// same code as a camera capture.
		Intent intent = new Intent("com.android.camera.action.CROP"); 
        intent.setDataAndType(Uri.fromFile(new File(uri)), "image/*"); 
        intent.putExtra("crop", "true"); 
        intent.putExtra("aspectX", PHOTO_WIDTH); 
        intent.putExtra("aspectY", PHOTO_HEIGHT); 
        intent.putExtra("outputX", PHOTO_WIDTH); 
        intent.putExtra("outputY", PHOTO_HEIGHT); 
        intent.putExtra("return-data", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, 
                Uri.fromFile(new File(GlobalConfig.FILE_PHOTO_SAVE_DIR+"TEMP.jpg")));
        intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, 4100);  
	}
	
	
	
}
