/*
 * Presents a share sheet for the URL passed in the "URL" extra, as a full-width window pinned to
 * the bottom over a dimmed background. The grid position tapped picks the action: 0 opens
 * ReleaseImageActivity for a result with type ALL_SHARE, 1 forwards the URL through
 * ForwardMessageActivity, and 2 copies it to the clipboard. Actions 1 and 2 close the sheet at
 * once. When the release screen returns result code 4104, the sheet broadcasts the
 * com.galvobex.android.sherad action and closes.
 */
package com.galvobex.android;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.baidu.frontia.api.FrontiaSocialShare;
import com.baidu.frontia.api.FrontiaSocialShareContent;
import com.baidu.frontia.api.FrontiaSocialShareListener;
import com.galvobex.android.activities.user.ReleaseImageActivity;
import com.galvobex.android.adapter.ShareAdapter;
import com.galvobex.android.core.activity.BaseActivity;
import com.easemob.chatuidemo.activity.ForwardMessageActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

@ContentView(R.layout.dialog_doctor_shared)
public class DoctorUrlShareActivity extends BaseActivity {
	@ViewInject(R.id.share_gridview)
	GridView gridView;
	/** 分享组件对象 */
	private FrontiaSocialShare mSocialShare;
	/** 分享的图片对象 */
	private FrontiaSocialShareContent mImageContent = new FrontiaSocialShareContent();

	private String otherUrl;// URL

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		initLayout();
		// Reading the URL after initLayout works because the item listener reads otherUrl only
		// when an item is tapped.
		otherUrl = this.getIntent().getStringExtra("URL");
	}

	/**
	 * Sizes the window from the display width and wires up the grid; the deprecation suppression
	 * covers the ClipboardManager.setText call.
	 */
	@SuppressWarnings({ "deprecation", "static-access" })
	private void initLayout() {
		DisplayMetrics dm = getResources().getDisplayMetrics();

		View view = (View) findViewById(R.id.create_share_parent_ll);
		int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		view.measure(w, h);

		WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值

		// Only the width is changed; the height keeps the value the window already had.
		p.width = dm.widthPixels; // 宽度设置为屏幕

		p.alpha = 1.0f; // 设置透明度 0.0-1.0 0 全透明
		ShareAdapter adapter = new ShareAdapter(getApplicationContext());
		gridView.setAdapter(adapter);
		// Sets the dim level behind the window to 0.8, on a scale where 0 is no dimming and 1 is
		// fully dark.
		p.dimAmount = 0.8f;
		getWindow().setAttributes(p);
		getWindow().setGravity(Gravity.BOTTOM);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				switch (arg2) {
				case 0:
					// Request code 20000 routes the result back to onActivityResult, which acts
					// only on result code 4104.
					startActivityForResult(
							new Intent(DoctorUrlShareActivity.this,
									ReleaseImageActivity.class).putExtra(
									"type", "ALL_SHARE").putExtra("PM", otherUrl),
							20000);
					break;
				case 1:
					Intent intent = new Intent(DoctorUrlShareActivity.this,
							ForwardMessageActivity.class);
					// The forward screen receives a fixed message id together with the URL in
					// "PM".
					intent.putExtra("forward_msg_id", "12345678");
					intent.putExtra("PM", otherUrl);
					startActivity(intent);
					finish();
					break;
				case 2:
					ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
					cmb.setText(otherUrl);
					Toast.makeText(getApplicationContext(), "已复制",
							Toast.LENGTH_SHORT).show();
					finish();
					break;
				default:
					break;
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		// Any other result code leaves the sheet open.
		if (arg1 == 4104) {
			Intent intents = new Intent();
			intents.setAction("com.galvobex.android.sherad");
			sendBroadcast(intents);
			finish();
		}
	}

	@OnClick({ R.id.share_qudi })
	private void click(View view) {
		switch (view.getId()) {
		case R.id.share_qudi:
			finish();
			break;
		}
	}

	/**
	 * Logs the outcome of a social share under the tag "EE".
	 */
	private class ShareListener implements FrontiaSocialShareListener {

		@Override
		public void onSuccess() {
			Log.i("EE", "share success");
		}

		@Override
		public void onFailure(int errCode, String errMsg) {
			Log.i("EE", "share errCode " + errCode);
		}

		@Override
		public void onCancel() {
			Log.i("EE", "cancel ");
		}
	}
}
