/*
 * Shows the signed-in user's home page as a fragment inside MainNavigationActivity. On every
 * resume it reloads the user from shared preferences, fills the header, and fetches extended info
 * to count how many of 17 profile items are filled. Tapping the memo opens an edit dialog; a saved
 * memo goes to the server and the updated user is stored as JSON under JOSNINFO. Menu taps start
 * other screens, and the avatar and background pickers are started from the host activity. The two
 * public update methods mark an image as selected and resubmit the profile form, and a successful
 * reply stores the returned user and reloads the view.
 */
package com.galvobex.android.activities.user;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.galvobex.android.AboutUsActivity;
import com.galvobex.android.DoctorWelfareActivity;
import com.galvobex.android.MainNavigationActivity;
import com.galvobex.android.PhotoOptionActivity;
import com.galvobex.android.PhotoOptionsActivity;
import com.galvobex.android.R;
import com.galvobex.android.business.account.AccountBusiness;
import com.galvobex.android.business.forms.PersonalDataForm;
import com.galvobex.android.core.config.GlobalConfig;
import com.galvobex.android.shortcutbadger.util.SharedPreferencesUtilsGet;
import com.galvobex.android.ui.director.IBusiness;
import com.galvobex.android.ui.error.DirectorError;
import com.galvobex.android.utils.SharedPreferencesUtil;
import com.galvobex.android.utils.imageloader.UniversalImageLoadTool;
import com.galvobex.mshexpress.service.api.user.User;
import com.galvobex.mshexpress.service.api.user.control.ExtInfoReturn;
import com.galvobex.mshexpress.service.api.user.control.UpdataPersonalDataReturn;
import com.galvobex.mshexpress.service.api.user.control.UserStatusReturn;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 个人主页
 * 
 */
public class PersonalHomeActivity extends Fragment {

	@ViewInject(R.id.PersonalData_home_icon)
	private ImageView usericon;
	@ViewInject(R.id.photo_album_bg_img)
	private ImageView bg_icon;
	@ViewInject(R.id.photo_album_name_test)
	private TextView username;
	@ViewInject(R.id.photo_ho_name)
	private TextView honame;
	@ViewInject(R.id.personal_home_user_status)
	private EditText qianming;// 签名
	@ViewInject(R.id.personal_home_data_percentage)
	private TextView tvWanchengdu;// 完成度
	@ViewInject(R.id.me_title)
	private TextView title;
	/**
	 * Current user, reloaded from shared preferences on every InitView; the memo callbacks and the
	 * completion count read and change this copy.
	 */
	private User user;

	private MainNavigationActivity mainNavActivity;
	/**
	 * Jackson mapper used to store the user as JSON after a memo change.
	 */
	ObjectMapper mapper = new ObjectMapper();

	/** 认证图片选择 */
	private boolean authenticationImageSelected = false;
	/**
	 * Set when a new avatar or background is picked, so that makePersonalDataForm asks for that
	 * image to be sent; InitView resets both flags.
	 */
	private boolean authenticationImageSelected_bg = false;
	/** 用户认证图片 */
	private final String AUTHENTICATION_IMAGE_PATH = GlobalConfig.FILE_PHOTO_SAVE_DIR
			+ "AUTHENTICATION" + ".jpg";

	private View v;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.activity_personal_home, null);
		// Binds the annotated fields and the @OnClick handler against the inflated view, so they
		// are usable once onCreateView returns.
		ViewUtils.inject(this, v);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	public void memoClick(){
		// Opens the memo dialog from outside; it only works after InitView, run from onResume, has
		// attached the click listener.
		qianming.performClick();
	}

	/**
	 * Last saved memo text; after InitView it is never null.
	 */
	private String status;

	private void InitView() {

		authenticationImageSelected = false;
		authenticationImageSelected_bg = false;

		// The host must be a MainNavigationActivity, or this cast throws.
		mainNavActivity = (MainNavigationActivity) getActivity();
		user = new SharedPreferencesUtilsGet(mainNavActivity).getUser();

		// Needs user set first, because the completion count reads its fields.
		updatePercentage();

		UniversalImageLoadTool.disPlay(user.getBackground(), bg_icon,
				R.drawable.photo_album_bg, mainNavActivity);

		UniversalImageLoadTool.disPlay(user.getUserIcon(), usericon,
				R.drawable.default_photo_twoa, mainNavActivity);
		username.setText(user.getFullname());
		honame.setText(user.getHospital() == null ? "" : user.getHospital()
				.getName());
		qianming.setText(user.getMemo());
		status = (user.getMemo() == null) ? "" : user.getMemo();

		// 点击签名弹出行踪留言编辑框
		qianming.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Builds a new dialog on each tap. The custom layout is set on the window after
				// show(), and the alternate-focus flag is cleared so that the EditText inside an
				// AlertDialog can bring up the keyboard.
				final Dialog SelectMBdialog = new AlertDialog.Builder(
						getActivity()).create();
				SelectMBdialog.show();
				Window window = SelectMBdialog.getWindow();
				WindowManager.LayoutParams ps = window.getAttributes();
				ps.alpha = 1.0f;
				ps.dimAmount = 0.8f;
				window.setAttributes(ps);

				window.setContentView(R.layout.search_dialog);
				SelectMBdialog.getWindow().clearFlags(
						WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

				TextView tv_info_a = (TextView) window
						.findViewById(R.id.tv_search_dialog_title);
				final EditText tv_info_b = (EditText) window
						.findViewById(R.id.et_search_dialog_keyword);
				TextView cancel = (TextView) window
						.findViewById(R.id.tv_serch_dialog_cancel);
				TextView sure = (TextView) window
						.findViewById(R.id.tv_serch_dialog_submit);

				tv_info_a.setText("行踪留言");
				tv_info_b.setHint("请填写您的行踪留言");

				tv_info_b.setText(user.getMemo());
				// Preselects the current memo so that typing replaces it.
				tv_info_b.selectAll();

				SelectMBdialog.getWindow().setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
				InputMethodManager imm = (InputMethodManager) mainNavActivity
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				// Opens the soft keyboard, together with the visible soft input mode set above.
				imm.toggleSoftInput(0,
						InputMethodManager.HIDE_NOT_ALWAYS);

				cancel.setText("取消");
				sure.setText("确定");

				cancel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						SelectMBdialog.cancel();
					}
				});

				sure.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						String content = tv_info_b.getText().toString();
						// Over 50 characters only shows a toast and leaves the dialog open for
						// further editing.
						if (content.length() > 50) {
							mainNavActivity.showToast("字数不能超过50个");
						} else {
							// The request is asynchronous, and the dialog is closed right after it
							// is sent without waiting for the reply.
							AccountBusiness accountBusiness = new AccountBusiness(
									getActivity());
							accountBusiness
									.setUserStatus(
											content,
											new IBusiness.BusinessCallBack<UserStatusReturn>() {

												@Override
												public void onSuccess(
														UserStatusReturn results) {

													// Reads the dialog's field again instead of reusing
													// content.
													status = tv_info_b
															.getText()
															.toString();
													SimpleDateFormat sdf = new SimpleDateFormat(
															"yyyy-MM-dd HH:mm:ss");
													Date date = new Date();
													try {
														// The success value is parsed as a yyyy-MM-dd
														// HH:mm:ss time; if it does not parse, the current
														// time already held in date becomes the memo time.
														date = sdf
																.parse(results
																		.getSuccess());
													} catch (ParseException e1) {
														e1.printStackTrace();
													}

													user.setMemoTime(date);
													user.setMemo(status);
													qianming.setText(status);

													try {
														// Stores the updated user as JSON under JOSNINFO so
														// that the change survives the next reload.
														SharedPreferencesUtil
																.saveData(
																		getActivity(),
																		"JOSNINFO",
																		mapper
																				.writeValueAsString(user));
													} catch (JsonProcessingException e) {
														e.printStackTrace();
													}

												}

												@Override
												public void onMessage(
														String Message) {

												}

												@Override
												public void onError(
														DirectorError error) {
													mainNavActivity.showToast("行踪留言保存失败");
												}
											});
							SelectMBdialog.cancel();
						}
					}
				});
			}
		});

	}

	/**
	 * Fetches extended info for the user's id and then counts the filled profile items: six base
	 * fields, the four lists in the reply (educations, experiences, articles, research) and seven
	 * more user fields.
	 */
	public void updatePercentage() {
		AccountBusiness business = new AccountBusiness(getActivity());
		business.ExtInfoByUid(user.getId() + "",
				new IBusiness.BusinessCallBack<ExtInfoReturn>() {

					@Override
					public void onError(DirectorError exception) {

					}

					@Override
					public void onSuccess(ExtInfoReturn results) {

						// 统计已填写的资料项，共17项
						double num = 0;
						// A text item counts when it is non-null and not empty. Hobbies, skills,
						// email and signature are trimmed first, so whitespace counts as empty
						// there. Hospital and department count when the object exists and its name
						// is not the empty string.
						double total = 17.0;

						if (user.getUserIcon() != null
								&& !"".equals(user.getUserIcon())) {
							num++;
						}
						if (user.getGender() != null
								&& !"".equals(user.getGender())) {
							num++;
						}
						if (user.getFullname() != null
								&& !"".equals(user.getFullname())) {
							num++;
						}
						if (user.getHospital() != null
								&& !"".equals(user.getHospital().getName())) {
							num++;
						}
						if (user.getDepartment() != null
								&& !"".equals(user.getDepartment().getName())) {
							num++;
						}
						if (user.getJobTitle() != null
								&& !"".equals(user.getJobTitle())) {
							num++;
						}
						// A null reply or a null success skips only the four list items; the other
						// items still count.
						if (results != null && results.getSuccess() != null) {
							if (results.getSuccess().getEducations() != null
									&& results.getSuccess().getEducations()
											.size() != 0) {
								num++;
							}
							if (results.getSuccess().getExperiences() != null
									&& results.getSuccess().getExperiences()
											.size() != 0) {
								num++;
							}
							if (results.getSuccess().getArticles() != null
									&& results.getSuccess().getArticles()
											.size() != 0) {
								num++;
							}
							if (results.getSuccess().getResearchList() != null
									&& results.getSuccess().getResearchList()
											.size() != 0) {
								num++;
							}
						}

						if (user.getNickName() != null
								&& !"".equals(user.getNickName())) {
							num++;
						}
						if (user.getBirthDay() != null
								&& !"".equals(user.getBirthDay())) {
							num++;
						}
						if (user.getHomelandProvince() != null
								&& !"".equals(user.getHomelandProvince())) {
							num++;
						}
						if (user.getHobbies() != null
								&& !"".equals(user.getHobbies().trim())) {
							num++;
						}
						if (user.getSkills() != null
								&& !"".equals(user.getSkills().trim())) {
							num++;
						}
						if (user.getEmail() != null
								&& !"".equals(user.getEmail().trim())) {
							num++;
						}
						if (user.getSignature() != null
								&& !"".equals(user.getSignature().trim())) {
							num++;
						}

						// The result is truncated, not rounded: 12 of 17 is 70.59, shown as 70%.
						int baifeibi = (int) ((num / total) * 100);
						Log.i("TAG", "num " + num + " total " + total);
						tvWanchengdu.setText("资料完成度" + baifeibi + "%");
						// The progress dialog is closed only on this success path.
						mainNavActivity.cancelProgressDialog();

						try {
							// The integer percentage is also stored under DATA_PERCENTAGE.
							SharedPreferencesUtil.saveData(getActivity(),
									"DATA_PERCENTAGE", baifeibi);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onMessage(String msg) {

					}
				});
	}

	@OnClick({ R.id.photo_album_bg_img, R.id.PersonalData_home_icon,
			R.id.personal_home_data_rl, R.id.personal_home_privacy_rl,
			R.id.personal_home_album_rl,
			R.id.personal_home_account_rl, R.id.personal_home_account_rl_xiangche,
			R.id.personal_home_account_rl_ab,
			R.id.personal_home_account_rl_shouchang })
	private void click(View v) {

		title.requestFocus();

		Bundle bundle = new Bundle();
		Intent intent;
		switch (v.getId()) {

			case R.id.photo_album_bg_img:// 修改背景
				// The background and avatar pickers get the same file name and the same 300 by 299
				// size; they differ by target activity, the type extra and the request code.
				bundle.putString("BUNDLE_PHOTO_SELECT_SIGN_NAME",
						"AUTHENTICATION" + ".jpg");
				bundle.putInt("BUNDLE_PHOTO_SELECT_WIDTH", 300);
				bundle.putInt("BUNDLE_PHOTO_SELECT_HEIGHT", 299);

				intent = new Intent(mainNavActivity, PhotoOptionsActivity.class);
				intent.putExtras(bundle);
				// Started from the host activity, so the result goes to the activity's
				// onActivityResult and not to this fragment.
				mainNavActivity.startActivityForResult(intent, 1000);

				break;
			case R.id.PersonalData_home_icon:// 修改头像

				bundle.putString("BUNDLE_PHOTO_SELECT_SIGN_NAME",
						"AUTHENTICATION" + ".jpg");
				bundle.putInt("BUNDLE_PHOTO_SELECT_WIDTH", 300);
				bundle.putInt("BUNDLE_PHOTO_SELECT_HEIGHT", 299);
				bundle.putInt("type", 1);

				intent = new Intent(mainNavActivity, PhotoOptionActivity.class);
				intent.putExtras(bundle);
				mainNavActivity.startActivityForResult(intent, 4097);

				break;
			case R.id.personal_home_data_rl:// 个人资料
				startActivity(new Intent(mainNavActivity,
						PersonalDataActivity.class).putExtra("isUser", "true")
						.putExtra("UserId", ""));
				break;
			case R.id.personal_home_privacy_rl:// 信息隐私
				startActivity(new Intent(mainNavActivity,
						PersonalPrivacyActivity.class));
				break;
			case R.id.personal_home_album_rl:// 我的订单
				startActivity(new Intent(mainNavActivity,
						DoctorWelfareActivity.class).putExtra("Type", "INDENT"));
				break;
			case R.id.personal_home_account_rl:// 我的钱包
				startActivity(new Intent(mainNavActivity,
						DoctorWelfareActivity.class).putExtra("Type", "WALLET"));
				break;
			case R.id.personal_home_account_rl_xiangche:// 我的相册
				// Sends the id as a string, along with the names and images the album screen
				// shows.
				if (user != null && !"".equals(user.getId() + "")) {
					String uid = user.getId() + "";

					Intent in = new Intent(mainNavActivity,
							PersonalPhotoAlbumActivity.class);
					in.putExtra("userIcon", user.getUserIcon());
					in.putExtra("nickName", user.getNickName());
					in.putExtra("fullname", user.getFullname());
					in.putExtra("hospital", user.getHospital_name());
					in.putExtra("bg", user.getBackground());
					in.putExtra("uid", uid);
					startActivity(in);
				}
				break;
			case R.id.personal_home_account_rl_shouchang:// 我的收藏
				startActivity(new Intent(mainNavActivity,
						PersonalCollectionListActivity.class));
				break;
			case R.id.personal_home_account_rl_ab:// 关于我们
				startActivity(new Intent(mainNavActivity,
						AboutUsActivity.class));
				break;
			default:
				break;
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// InitView runs on every resume, so returning from any screen reloads the user and
		// recomputes the percentage.
		InitView();
	}

	public PersonalDataForm makePersonalDataForm() {
		// Builds the upload form: most text fields are sent as empty strings, gender is taken from
		// the user, and the two flags say whether the avatar file or the background file should be
		// sent.
		PersonalDataForm personalDataForm = new PersonalDataForm();
		personalDataForm.setCover("");
		personalDataForm.setAddress("");
		personalDataForm.setNickname("");
		personalDataForm.setBirthDay("");
		personalDataForm.setEmail("");
		personalDataForm.setHobbies("");
		personalDataForm.setSkills("");
		personalDataForm.setGender(user.getGender());
		personalDataForm.setJobTitle("");

		personalDataForm.setAuthenticationImageSelected(authenticationImageSelected);
		personalDataForm.setAuthenticationImagePath(AUTHENTICATION_IMAGE_PATH);

		personalDataForm.setAuthenticationImageSelected_bg(authenticationImageSelected_bg);
		// Both images use the same local file path.
		personalDataForm.setAuthenticationImagePath_bg(AUTHENTICATION_IMAGE_PATH);

		return personalDataForm;
	}

	public void updateAuthenticationImageView_bg() {
		authenticationImageSelected_bg = true;
		// Shows the picked local file at once, before the upload finishes.
		UniversalImageLoadTool.disPlayB(AUTHENTICATION_IMAGE_PATH, bg_icon,
				R.drawable.photo_album_bg, mainNavActivity);

		UpdataUserIcon();
	}

	public void updateAuthenticationImageView() {
		authenticationImageSelected = true;

		// Unlike the background variant, this shows no local preview; the avatar changes only when
		// InitView reloads after a successful upload.
		UpdataUserIcon();
	}

	public void UpdataUserIcon() {
		AccountBusiness accountBusiness = new AccountBusiness(mainNavActivity);
		accountBusiness
				.updatePersonalData(
						makePersonalDataForm(),
						new IBusiness.BusinessCallBack<UpdataPersonalDataReturn>() {

							@Override
							public void onSuccess(UpdataPersonalDataReturn results) {

								// Saves the user returned by the server under the same JOSNINFO
								// key, using fastjson here, and InitView then rebuilds the screen;
								// on error nothing changes.
								SharedPreferencesUtil.saveData(
										mainNavActivity, "JOSNINFO", JSON
												.toJSONString(results
														.getSuccess()));
								InitView();
							}

							@Override
							public void onMessage(String Message) {

							}

							@Override
							public void onError(DirectorError error) {

							}
						});
	}
}
