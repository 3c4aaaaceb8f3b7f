/*
 * Composes a post from text, up to nine photos and an optional map location, then hands it to
 * ReleaseImageDirector and reports the JSON reply. onCreate sets the title and hint from the
 * "type" extra, builds the director and presenter, and seeds the photo list. Photos arrive through
 * a local "photoinfo1" broadcast, registered in onStart. The static count tracks the running photo
 * total across broadcasts. The location comes back through request code 4, and on publish
 * makeReleaseImageForm collects every field.
 */
package com.galvobex.android.activities.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.frontia.api.FrontiaStatistics;
import com.galvobex.android.R;
import com.galvobex.android.adapter.CartoonPublishPhotoShowAdapter;
import com.galvobex.android.business.forms.ReleaseImageForm;
import com.galvobex.android.core.activity.BaseActivity;
import com.galvobex.android.shortcutbadger.util.BaiduHelper;
import com.galvobex.android.ui.director.IDirector;
import com.galvobex.android.ui.director.ReleaseImageDirector;
import com.galvobex.android.ui.error.DirectorError;
import com.galvobex.android.ui.presenter.impl.ReleaseImagePresenter;
import com.galvobex.android.widget.viewflow.CustomDisplayGridView;
import com.galvobex.mshexpress.service.api.user.photo.PhotoInfo;
import com.galvobex.mshexpress.service.api.user.photo.PhotoSerializable;
import com.easemob.chatuidemo.activity.BaiduMapActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

@ContentView(R.layout.activity_create_image_info)
public class ReleaseImageActivity extends BaseActivity {

	/**
	 * Static, so every instance shares it; onDestroy resets it to 0. The receiver adds each
	 * batch's size here and subtracts duplicates or rejected batches.
	 */
	public static int count;

	/**
	 * Index 0 always holds the null entry from initData, so real photos start at index 1 and
	 * size() <= 1 means no photos.
	 */
	private ArrayList<PhotoInfo> mPhotoInfoList;
	private PhotoSerializable photoSerializable;
	@ViewInject(R.id.create_title_name)
	private TextView create_title_name;
	@ViewInject(R.id.create_image_gv)
	private CustomDisplayGridView mAddImageGridView;
	private CartoonPublishPhotoShowAdapter mAdapter;
	@ViewInject(R.id.create_image_et)
	private EditText mCartoonIntroduce;
	@ViewInject(R.id.location_myshlef)
	private RelativeLayout location_myshlef;
	@ViewInject(R.id.my_location_info)
	private TextView location_info;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		ViewUtils.inject(this); // 注入view和事件
		// The value is sent as the form's album_type, so "ALL_SHARE" is rewritten to "ALL" and the
		// text is prefilled from the "PM" extra. Any other value leaves the layout's own title and
		// hint.
		cloos_type = getIntent().getStringExtra("type");
		// Must be set here, because onResume and onPause call stat without a null check.
		stat = new BaiduHelper().getFS();
		if ("HELP".equals(cloos_type)) {
			create_title_name.setText("求帮助");
			mCartoonIntroduce.setHint("您有什么问题需要寻求同行帮助？");
		} else if ("ALL".equals(cloos_type)) {
			create_title_name.setText("发布分享");
			mCartoonIntroduce.setHint("您有什么想向同行分享？");
		} else if ("ALL_SHARE".equals(cloos_type)) {
			cloos_type = "ALL";
			String PM = getIntent().getStringExtra("PM");
			create_title_name.setText("发布分享");
			mCartoonIntroduce.setText(PM);
		}

		// The presenter takes the director, so the director is built first; initData runs before
		// onStart registers the receiver, so mPhotoInfoList exists before any broadcast.
		releaseImageDirector = new ReleaseImageDirector(this);
		releaseImagePresenter = new ReleaseImagePresenter(this, releaseImageDirector);
		releaseImagePresenter.onInit();
		initData();

		mCartoonIntroduce.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Text over 1900 characters is cut to the first 1900 with the cursor at the end.
				// setText fires this listener again, but the length is then exactly 1900, so it
				// stops there.
				if (s.toString().length() > 1900) {
					showToast("字符长度已超出限制");
					String newStr = s.toString().substring(0, 1900);// 截取新字符串
					mCartoonIntroduce.setText(newStr);
					mCartoonIntroduce.setSelection(1900);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}

	@OnClick(value={R.id.create_image_fabu,R.id.location_myshlef})
	private void click(View v) {
		switch (v.getId()) {
		case R.id.create_image_fabu:

			// Publishing is refused only when the trimmed text is empty and no photo was added;
			// for example, text "  " with one photo (size 2) still goes through.
			if ("".equals(mCartoonIntroduce.getText().toString().trim())
					&& mPhotoInfoList.size() <= 1) {
				Toast.makeText(getApplicationContext(), "请输入发布内容  或 添加发布图片",
						Toast.LENGTH_SHORT).show();
			} else {
				releaseImageDirector.excute(makeReleaseImageForm(),
						new IDirector.DirectorCallback<String>() {
							@Override
							public void onError(DirectorError error) {
								Toast.makeText(getApplicationContext(), error.getMessage(),
										Toast.LENGTH_SHORT).show();
							}

							@Override
							public void onMessage(String msg) {
							}

							@Override
							public void onSuccess(String results) {
								try {
									// getString throws when there is no "status" key, which lands
									// in the catch below.
									String status = new JSONObject(results)
											.getString("status");

									// Status "2000" or a reply that cannot be parsed is reported
									// as a failure. Any other status goes on to the success path
									// below.
									if ("2000".equals(status)) {
										Toast.makeText(getApplicationContext(),
												"发布失败  结果码：" + status,
												Toast.LENGTH_SHORT).show();
										return;
									}
								} catch (Exception e) {
									e.printStackTrace();
									Toast.makeText(getApplicationContext(), "发布失败", Toast.LENGTH_SHORT).show();
									return;
								}
								Toast.makeText(getApplicationContext(), "发布成功",
										Toast.LENGTH_SHORT).show();
								// Result code 4104 tells the launching activity that the post was
								// published.
								setResult(4104);
								finish();
							}

						});
			}
			break;
		case R.id.location_myshlef:
			// The row toggles. A shown address is cleared and both coordinates reset to 0, so the
			// next form sends "0.0"; an empty label opens the map under request code 4.
			if (!"".equals(location_info.getText().toString().trim())) {
				location_info.setText("");
				latitude = 0; longitude = 0; locationAddress = "";
			} else {
				// 位置
				Intent intent = new Intent(ReleaseImageActivity.this,
						BaiduMapActivity.class);
				intent.putExtra("name", "确定");
				startActivityForResult(intent, 4);
			}
			break;
		default:
			break;
		}

	}

	public ReleaseImageForm makeReleaseImageForm() {
		ReleaseImageForm form = new ReleaseImageForm();
		// Appending "" turns the Editable and the doubles into strings; for example, latitude 0
		// becomes "0.0".
		form.setTemper(mCartoonIntroduce.getText() + "");
		form.setLatitude(latitude+"");
		form.setLocation(locationAddress);
		form.setAlbum_type(cloos_type);
		form.setLongitude(longitude+"");
		List<String> filePath = new ArrayList<String>();
		// Starts at 1 to skip the null entry at index 0.
		for (int i = 1; i < mPhotoInfoList.size(); i++) {
			filePath.add(mPhotoInfoList.get(i).getPath_file());
		}
		form.setImagePath(filePath);
		return form;
	}


	private void initData() {
		mPhotoInfoList = new ArrayList<PhotoInfo>();
		// This null entry is the one index 0 reserves; the adapter also receives 9 as its limit.
		mPhotoInfoList.add(null);
		mAdapter = new CartoonPublishPhotoShowAdapter(mPhotoInfoList, this, 9);
		mAddImageGridView.setAdapter(mAdapter);
	}

	private double latitude;
	private double longitude;
	private String locationAddress = "";
	private String cloos_type;


	@Override
	protected void onActivityResult(int arg0, int arg1, Intent data) {
		// Only RESULT_OK replies are read, and data is then dereferenced without a null check.
		if (arg1 == RESULT_OK) {
			switch (arg0) {

			case 4:
				latitude = data.getDoubleExtra("latitude", 0);
				longitude = data.getDoubleExtra("longitude", 0);
				locationAddress = data.getStringExtra("address");
				// Coordinates are stored even when the address is missing; the label stays
				// unchanged and a toast explains it.
				if (locationAddress != null && !locationAddress.equals("")) {
					location_info.setText(locationAddress);
				} else {
					String st =getResources().getString(R.string.unable_to_get_loaction);
					Toast.makeText(this, st, Toast.LENGTH_SHORT).show();
				}

				break;
			case 4118:
				// Each returned path is appended with a trailing space so that consecutive paths
				// stay separated.
				mCartoonIntroduce.append(data.getStringExtra("path") + " ");
				break;
			default:
				break;
			}
		}
		super.onActivityResult(arg0, arg1, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering here pairs with the registration in onStart.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
		count = 0;
		if (mAdapter != null) {
			mAdapter = null;
		}
		if (mPhotoInfoList != null) {
			mPhotoInfoList.clear();
			mPhotoInfoList = null;
		}
		if (photoSerializable != null) {
			photoSerializable = null;
		}
	}

	// 百度统计
	private FrontiaStatistics stat;

	@Override
	public void onResume() {
		super.onResume();
		stat.pageviewStart(this, "ReleaseImageActivity");
	}

	@Override
	public void onPause() {
		super.onPause();
		stat.pageviewEnd(this, "ReleaseImageActivity");
	}

	@Override
	protected void onStart() {
		super.onStart();
		IntentFilter intentFilter = new IntentFilter("photoinfo1");
		// onStart can run many times while onDestroy runs once, so removing any earlier
		// registration first keeps mReceiver registered at most once.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
		LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, intentFilter);
	}

	private ReleaseImagePresenter releaseImagePresenter;
	private ReleaseImageDirector releaseImageDirector;

	@Override
	public void back(View view) {
		finish();
		super.back(view);
	}

	/**
	 * Adds each received batch to the total first. If that exceeds 9 the batch is refused and
	 * rolled back; for example, 7 + 3 = 10 returns count to 7. Otherwise photos whose absolute
	 * path is already listed are skipped, and count drops by one for each. A batch of 2 with one
	 * duplicate takes count from 7 to 9, then to 8.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				Bundle bundle = intent.getExtras();
				if (bundle != null) {
					photoSerializable = (PhotoSerializable) bundle
							.getSerializable("hasList");
					int num = bundle.getInt("count");
					if (photoSerializable != null) {
						ArrayList<PhotoInfo> photoInfoList = (ArrayList<PhotoInfo>) photoSerializable
								.getList();
						count += num;
						if (count <=9) {
							if (mPhotoInfoList != null
									&& mPhotoInfoList.size() > 0) {
								for (int i = 0; i < photoInfoList.size(); i++) {
									PhotoInfo pInfo = photoInfoList.get(i);
									boolean exists = false;
									for (int j = 1; j < mPhotoInfoList.size(); j++) {
										if (mPhotoInfoList.size() > 1) {
											String str = pInfo
													.getPath_absolute();
											String str2 = mPhotoInfoList.get(j)
													.getPath_absolute();
											if (str.equals(str2)) {
												exists = true;
												break;
											} else {
											}
										}
									}
									if (exists) {
										count--;
									} else {
										mPhotoInfoList.add(pInfo);
									}
								}
							}
						}else{
							Toast.makeText(getApplicationContext(), "最多只能添加9张图片！", Toast.LENGTH_SHORT).show();
							count -= num;
						}
						// Runs whether the batch was accepted or refused.
						mAdapter.notifyDataSetChanged();
					}
				}
			}
		}
	};

}
