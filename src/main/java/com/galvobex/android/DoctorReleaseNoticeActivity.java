/*
 * Screen for posting a text note with up to 9 attached images, sent with location and group fields
 * through ReleaseImageDirector. Chosen images arrive by broadcast and are appended to
 * mPhotoInfoList, which the grid adapter shares. Index 0 of that list always holds a null
 * placeholder, so image indexes start at 1. The publish click checks for content, builds a
 * ReleaseImageForm from the text, location fields, stored group and image paths, then sends it. A
 * successful reply returns result 10086 to the caller and closes the screen.
 */
package com.galvobex.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.galvobex.android.adapter.CartoonPublishPhotoShowAdapter;
import com.galvobex.android.business.forms.ReleaseImageForm;
import com.galvobex.android.core.activity.BaseActivity;
import com.galvobex.android.shortcutbadger.util.SharedPreferencesUtilsGet;
import com.galvobex.android.ui.director.IDirector;
import com.galvobex.android.ui.director.ReleaseImageDirector;
import com.galvobex.android.ui.error.DirectorError;
import com.galvobex.android.ui.presenter.impl.ReleaseImagePresenter;
import com.galvobex.android.widget.viewflow.CustomDisplayGridView;
import com.galvobex.mshexpress.service.api.social.Group;
import com.galvobex.mshexpress.service.api.user.photo.PhotoInfo;
import com.galvobex.mshexpress.service.api.user.photo.PhotoSerializable;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @描述: 医生朋 友圈发布信息
 *
 */
@ContentView(R.layout.activity_create_notice_info)
public class DoctorReleaseNoticeActivity extends BaseActivity  {
	/**
	 * Its text becomes the form's temper field; the watcher in onCreate caps it at 500 characters.
	 */
	@ViewInject(R.id.create_notice_et)private EditText mCartoonIntroduce;
	@ViewInject(R.id.create_notice_gvs)private CustomDisplayGridView mAddImageGridView;

	private PhotoSerializable photoSerializable;
	private CartoonPublishPhotoShowAdapter mAdapter;
	/**
	 * Holds a null placeholder at index 0 from initData, so a size of 1 means no images are
	 * chosen.
	 */
	private ArrayList<PhotoInfo> mPhotoInfoList;
	/**
	 * Static running total of images added by broadcasts, checked against the 9 limit; it is
	 * shared by all instances and reset to 0 in onDestroy.
	 */
	public static int count = 0;

	private ReleaseImagePresenter releaseImagePresenter;
	private ReleaseImageDirector releaseImageDirector;
	private double latitude;
	private double longitude;
	private String locationAddress="";// 定位地址

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);

		ViewUtils.inject(this);

		releaseImageDirector = new ReleaseImageDirector(this);
		releaseImagePresenter = new ReleaseImagePresenter(this, releaseImageDirector);

		releaseImagePresenter.onInit();
		initData();

        /* 限制输入文字字数*/
		mCartoonIntroduce.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				// Example: pasting text up to 501 characters cuts it back to 500; setText fires
				// the watcher again, but 500 is not over the limit, so it stops, and setSelection
				// puts the cursor at the end.
				if (s.toString().length() > 500 ) {//最大为500个字
					String newStr = s.toString().substring(0, 500);
					mCartoonIntroduce.setText(newStr);
					mCartoonIntroduce.setSelection(500);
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

	@Override
	public void back(View v) {
		finish();
	}

	@OnClick({R.id.create_notice_fabu})
	private void click(View v) {
		switch (v.getId()) {
			case R.id.create_notice_fabu:
				// Refuses to publish only when the trimmed text is empty and the list holds only
				// the placeholder.
				if ("".equals(mCartoonIntroduce.getText().toString().trim())
						&& mPhotoInfoList.size() <= 1) {
					Toast.makeText(getApplicationContext(),
							"请输入发布内容  或 添加发布图片", Toast.LENGTH_SHORT).show();
				} else {
					releaseImageDirector.excute(makeReleaseImageForm(), new IDirector.DirectorCallback<String>() {
						@Override
						public void onSuccess(String results) {
							try {
								JSONObject product = new JSONObject(results);
								// getString throws JSONException when "status" is absent, which
								// the catch reports as a failure.
								String status = product.getString("status");

								// Only the status "2000" is shown as a failure with its code; any
								// other status goes on to the success path.
								if("2000".equals(status)){
									Toast.makeText(getApplicationContext(), "发布失败" + "  结果码：" + status, Toast.LENGTH_SHORT).show();
									return;
								}
							} catch (JSONException e) {
								e.printStackTrace();
								Toast.makeText(getApplicationContext(), "发布失败", Toast.LENGTH_SHORT).show();
								return;
							}


							Toast.makeText(getApplicationContext(), "发布成功", Toast.LENGTH_SHORT).show();
							// The caller receives 10086 as the result code before this screen
							// closes.
							setResult(10086);

							finish();

						}

						@Override
						public void onMessage(String msg) {
						}

						@Override
						public void onError(DirectorError error) {
							Toast.makeText(getApplicationContext(),error.getMessage(), Toast.LENGTH_SHORT).show();
						}
					});

				}
				break;


		}
	}

	/**
	 * 动态注册选中图片广播
	 */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		IntentFilter intentFilter = new IntentFilter("photoinfo1");
		// On API 33 and above the receiver is not exported; older versions instead require senders
		// to hold this package's internal broadcast permission.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mReceiver, intentFilter, getPackageName() + ".permission.INTERNAL_BROADCAST", null);
		}
	}

	/**
	 * 接收选中的图片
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
						// The total is raised before the check and lowered again if it goes over.
						// Example: count 7 plus num 3 gives 10, so a toast shows, count returns to
						// 7 and the list is unchanged. The sender's "count" extra is used here,
						// not the list size.
						count = count + num;
						if (count <= 9) {
							if (mPhotoInfoList != null
									&& mPhotoInfoList.size() > 0) {
								for (int i = 0; i < photoInfoList.size(); i++) {
									PhotoInfo pInfo = photoInfoList.get(i);
									for (int j = 1; j < mPhotoInfoList.size(); j++) {
										if (mPhotoInfoList.size() > 1) {
											if (pInfo
													.getPath_absolute()
													.equals(mPhotoInfoList.get(j)
															.getPath_absolute())) {

											} else {

											}
										}
									}
								}
								// The new images are appended only when the list exists and is not
								// empty, which the placeholder from initData provides.
								mPhotoInfoList.addAll(photoInfoList);
							}
						} else {
							Toast.makeText(getApplicationContext(),
									"最多只能添加9张图片！", Toast.LENGTH_SHORT).show();
							count = count - num;
						}
						// Refreshes the grid on both branches, including when the images were
						// refused.
						mAdapter.notifyDataSetChanged();

					}
				}
			}
		}
	};

	public ReleaseImageForm makeReleaseImageForm() {
		ReleaseImageForm releaseImageForm = new ReleaseImageForm();
		releaseImageForm.setTemper(mCartoonIntroduce.getText() + "");
		// Latitude and longitude go into the form as decimal strings through string concatenation.
		releaseImageForm.setLatitude(latitude+"");
		releaseImageForm.setAlbum_type("KESHI");
		releaseImageForm.setLocation(locationAddress);
		releaseImageForm.setLongitude(longitude+"");
		new SharedPreferencesUtilsGet(getApplicationContext()).getUser();

		Group group = new SharedPreferencesUtilsGet(getApplicationContext()).getGroup();

		// The group comes from shared preferences, and its id goes into the form as a string.
		releaseImageForm.setGroupid(String.valueOf(group.getId()));

		List<String> filePath = new ArrayList<>();
		// Starts at 1 to skip the null placeholder; the form takes getPath_file paths, not the
		// absolute paths the receiver compares.
		for (int i = 1; i < mPhotoInfoList.size(); i++) {
			filePath.add(mPhotoInfoList.get(i).getPath_file());

		}
		releaseImageForm.setImagePath(filePath);
		return releaseImageForm;
	}

	@SuppressWarnings("unchecked")
	private void initData() {
		mPhotoInfoList = new ArrayList<PhotoInfo>();
		// This null placeholder at index 0 is what the publish check and makeReleaseImageForm
		// depend on.
		mPhotoInfoList.add(null);
		// The 9 passed here matches the image limit enforced in the receiver.
		mAdapter = new CartoonPublishPhotoShowAdapter(mPhotoInfoList, this, 9);
		mAddImageGridView.setAdapter(mAdapter);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 4118:
					// Request 4118 appends the returned "path" extra and a space to the text
					// field; super is called only for RESULT_OK.
					mCartoonIntroduce.append(data.getStringExtra("path") + " ");
					break;

				default:
					break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver that onPostCreate registered, and resets the static count so
		// the next instance starts at zero.
		unregisterReceiver(mReceiver);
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

}
