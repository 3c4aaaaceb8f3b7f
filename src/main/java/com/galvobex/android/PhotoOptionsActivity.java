/*
 * Presents a full-screen dialog that takes an image from the camera or a content picker, crops it,
 * and saves the crop under a file name the caller chooses. Control moves through a chain of
 * activity results. A camera result (4099) or a picker result (4098) yields a file path, which
 * goes to startPhotoZoom. That method launches the crop action with request 4100. The 4100 result
 * reads TEMP.jpg, writes it as IMAGE_FILE_NAME, and returns RESULT_OK with the launching intent.
 * All files live in FILE_PHOTO_SAVE_DIR, with CAPTURE.jpg and TEMP.jpg as fixed intermediate
 * files.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvobex.android.core.config.GlobalConfig;
import com.galvobex.android.utils.DLImageUtil;
import com.galvobex.android.utils.DocumentUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.io.IOException;

@ContentView(R.layout.dialog_show_alert)
public class PhotoOptionsActivity extends Activity {

	/**
	 * 获取图片保存文件名字
	 */
	private String IMAGE_FILE_NAME = "IMAGE.jpg";
	private int PHOTO_WIDTH = 0;
	private int PHOTO_HEIGHT = 0;
	
	private int type=-1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		Bundle bundle = this.getIntent().getExtras();
		// The caller sets the final file name here, replacing the "IMAGE.jpg" initializer.
		IMAGE_FILE_NAME = bundle.getString("BUNDLE_PHOTO_SELECT_SIGN_NAME");
		PHOTO_WIDTH = bundle.getInt("BUNDLE_PHOTO_SELECT_WIDTH");
		PHOTO_HEIGHT = bundle.getInt("BUNDLE_PHOTO_SELECT_HEIGHT");
		type = bundle.getInt("type");
		initLayout();
	}
	
	private void initLayout() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		View view = this.findViewById(R.id.dept_members_add_friend_ll);
		int width = MeasureSpec.makeMeasureSpec(0, 0);
		int height = MeasureSpec.makeMeasureSpec(0, 0);
		view.measure(width, height);
		//dialog的文本内容，不需要显示，因为不需要文本内容
		View view2 = view.findViewById(R.id.report_show);
		view2.setVisibility(View.GONE);
		//因为用的是dialog内置的布局，所以重新设置dialog的参数
	        LinearLayout linearLayout_two=(LinearLayout) view.findViewById(R.id.dialog_show_alert_ll);
			// The remaining text view becomes the gallery entry, labelled as a prompt to tap and
			// change the background image.
			TextView textView=(TextView) view.findViewById(R.id.SetJurisdiction_show);
			//从图库选取选项不需要显示
			TextView textView2=(TextView) view.findViewById(R.id.adddBlackkk);
			textView2.setVisibility(View.GONE);
			textView.setText("点击更改背景图");
			WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
			// The window covers the whole screen, so tapping the outer layout, which is wired in
			// click, can dismiss it.
			p.height = dm.heightPixels;
			p.width = dm.widthPixels;
			p.alpha = 1.0f;
			p.dimAmount = 0.8f;
			getWindow().setAttributes(p);
			getWindow().setGravity(Gravity.CENTER);
		
	}

	/**
	 * Three click targets: the camera button, the relabelled gallery text, and the outer layout,
	 * which closes the dialog.
	 */
	@OnClick({ R.id.btn_take_photo, R.id.SetJurisdiction_show,R.id.dialog_show_alert_ll})
	private void click(final View view) {
		switch (view.getId()) {
		case R.id.btn_take_photo:
			try {
				Intent intentCapture = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE,null);
				// The camera writes to CAPTURE.jpg, which the 4099 branch then hands to the crop
				// step.
				intentCapture.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(GlobalConfig.FILE_PHOTO_SAVE_DIR+"CAPTURE.jpg")));
				startActivityForResult(intentCapture, 4099);
				
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.dialog_show_alert_ll:
			finish();
			break;	
		case R.id.SetJurisdiction_show:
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
				Uri uriImages = data.getData();
				// DocumentUtils.getPath turns the URI into a filesystem path. Cropping starts only
				// for a non-empty path to an existing file; otherwise nothing happens and the
				// dialog stays open.
				final String filePath = DocumentUtils.getPath(this, uriImages);
				if (filePath.length() != 0)
					if (new File(filePath).exists())
						startPhotoZoom(DocumentUtils.getPath(this, data.getData()));
				break;
			case 4099: // 调用系统摄像头image_capture
				// The camera output is cropped from the fixed file the camera was told to write.
				startPhotoZoom(GlobalConfig.FILE_PHOTO_SAVE_DIR
						+ "CAPTURE.jpg");
                break;
			case 4100:
				try {
					Bitmap bitmap;
					// TEMP.jpg is the EXTRA_OUTPUT that startPhotoZoom gave to the crop action.
					bitmap = DLImageUtil.readBitMap(GlobalConfig.FILE_PHOTO_SAVE_DIR+"TEMP.jpg");
					if (bitmap == null) {
						throw new IOException("Cropped image could not be read");
					}
					// The crop is rewritten as FILE_PHOTO_SAVE_DIR/IMAGE_FILE_NAME, where the
					// caller expects the name it passed in.
					DLImageUtil.bitmapToFile(GlobalConfig.FILE_PHOTO_SAVE_DIR, IMAGE_FILE_NAME, bitmap);	
				} catch (Exception e) {
					e.printStackTrace();
					// On failure the caller receives RESULT_CANCELED, and the break skips the
					// success path below.
					setResult(RESULT_CANCELED);
					finish();
					break;
				}
				// This runs only if the read and write above succeeded. The result data is the
				// launching intent itself.
				setResult(RESULT_OK, this.getIntent());
				PhotoOptionsActivity.this.finish();
				break;
			}
		}
	}

	
	public void startPhotoZoom(String uri)
	{
		// Asks for a 400:280 crop (10:7) with a 400x280-pixel output written to TEMP.jpg and face
		// detection off; the result arrives as request 4100.
		Intent intent = new Intent("com.android.camera.action.CROP"); 
        intent.setDataAndType(Uri.fromFile(new File(uri)), "image/*"); 
        intent.putExtra("crop", "true"); 
        intent.putExtra("aspectX", 400); 
        intent.putExtra("aspectY", 280); 
        intent.putExtra("outputX", 400); 
        intent.putExtra("outputY", 280); 
        intent.putExtra("return-data", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, 
                Uri.fromFile(new File(GlobalConfig.FILE_PHOTO_SAVE_DIR+"TEMP.jpg")));
        intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, 4100);  
	}
	
	
}
