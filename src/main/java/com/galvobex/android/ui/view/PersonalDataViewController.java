/*
 * Drives a profile screen that shows either the signed-in user's own data or another user's data,
 * chosen by the isuser string given to the constructor. For the own profile, the user comes from
 * stored preferences and loadInformation and getPhotoAlbum start at once. For another person,
 * GetOtherInfo first fetches the user by id and then starts the same two loads from its success
 * callback. Both loads fill the injected text views from the shared user field and then call
 * getNumber to count the filled fields in each section. Three bottom tabs (follow, add friend,
 * send message) act on that same user and are disabled when a lookup fails.
 */
package com.galvobex.android.ui.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galvobex.android.DeptMembersAddFriendPromptActivity;
import com.galvobex.android.R;
import com.galvobex.android.activities.user.HackViewActivity;
import com.galvobex.android.activities.user.PersonalDataActivity;
import com.galvobex.android.activities.user.PersonalPhotoAlbumActivity;
import com.galvobex.android.adapter.CartoonPublishPhotoTwoShowAdapter;
import com.galvobex.android.business.account.AccountBusiness;
import com.galvobex.android.business.account.DoctorCircleBusiness;
import com.galvobex.android.core.GalvoBexApplication;
import com.galvobex.android.core.config.GlobalConfig;
import com.galvobex.android.shortcutbadger.util.SharedPreferencesUtilsGet;
import com.galvobex.android.ui.director.IBusiness;
import com.galvobex.android.ui.error.DirectorError;
import com.galvobex.android.ui.support.proxy.UIDialogProxy;
import com.galvobex.android.utils.SharedPreferencesUtil;
import com.galvobex.android.utils.imageloader.UniversalImageLoadTool;
import com.galvobex.mshexpress.service.api.Photo.PhotoAlbum;
import com.galvobex.mshexpress.service.api.user.Photo;
import com.galvobex.mshexpress.service.api.user.User;
import com.galvobex.mshexpress.service.api.user.UserArticle;
import com.galvobex.mshexpress.service.api.user.UserContact;
import com.galvobex.mshexpress.service.api.user.UserEducation;
import com.galvobex.mshexpress.service.api.user.UserExperience;
import com.galvobex.mshexpress.service.api.user.UserExtInfo;
import com.galvobex.mshexpress.service.api.user.UserResearch;
import com.galvobex.mshexpress.service.api.user.control.ExtInfoReturn;
import com.galvobex.mshexpress.service.api.user.control.GroupNoticeResultReturn;
import com.galvobex.mshexpress.service.api.user.control.UserListReturn;
import com.galvobex.mshexpress.service.api.user.group.GroupRoleReturn;
import com.galvobex.mshexpress.service.api.user.photo.PhotoInfo;
import com.galvobex.mshexpress.service.api.user.profile.Gender;
import com.easemob.chat.EMContactManager;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Binds the profile layout of PersonalDataActivity through xUtils annotations and keeps the
 * displayed user, the tab selection and the latest album result as instance state.
 */
public class PersonalDataViewController extends BaseViewController<com.galvobex.android.activities.user.PersonalDataActivity> {

	@ViewInject(R.id.home_PersonalData_name)
	private TextView name;
	@ViewInject(R.id.home_PersonalData_sex_s)
	private TextView sex;
	@ViewInject(R.id.home_PersonalData_home)
	private TextView address_info;
	@ViewInject(R.id.home_PersonalData_hospital)
	private TextView hospital;
	@ViewInject(R.id.home_PersonalData_keshi)
	private TextView department;
	@ViewInject(R.id.home_PersonalData_email)
	private TextView email;
	@ViewInject(R.id.home_PersonalData_nicheng)
	private TextView nickname;
	@ViewInject(R.id.home_PersonalData_persona_note)
	private TextView cover;
	@ViewInject(R.id.home_PersonalData_zhicheng)
	private TextView jobTitle;
	@ViewInject(R.id.home_PersonalData_birthday)
	private TextView birthday;
	@ViewInject(R.id.home_PersonalData_hobby)
	private TextView hobby;
	@ViewInject(R.id.home_PersonalData_be_good_at)
	private TextView be_good_at;
	@ViewInject(R.id.home_PersonalData_xingzuo)
	private TextView xingzuo;
	@ViewInject(R.id.home_PersonalData_graduate)
	private TextView graduate;
	@ViewInject(R.id.home_PersonalData_experience)
	private TextView experience;
	@ViewInject(R.id.home_PersonalData_research_task)
	private TextView research;
	@ViewInject(R.id.home_PersonalData_wenzhangfabu)
	private TextView wenzhangfabu;

	private AlertDialog SelectMBdialog;
	@ViewInject(R.id.my_name_title)
	private TextView my_name_title;
	@ViewInject(R.id.With_focus_on_friend_mian)
	private TextView With_focus_on_friend_mian;
	@ViewInject(R.id.maininfo_bottom_bar_drawtop_ll)
	private LinearLayout maininfo_bottom_bar_drawtop_ll;
	@ViewInject(R.id.PersonalDatas_img)
	private ImageView name_img;
	@ViewInject(R.id.PersonalData_img)
	private ImageView PersonalData_img;

	@ViewInject(R.id.home_PersonalData_dynamic_state_text)
	private TextView home_PersonalData_dynamic_state_text;
	@ViewInject(R.id.home_PersonalData_dynamic_state_time_text)
	private TextView home_PersonalData_dynamic_state_time_text;
	@ViewInject(R.id.home_PersonalData_dynamic_state_Photo_list)
	private ImageView home_PersonalData_dynamic_state_Photo_list;
	@ViewInject(R.id.home_PersonalData_dynamic_state)
	private LinearLayout home_PersonalData_dynamic_state;

	private CartoonPublishPhotoTwoShowAdapter mAdapter;
	public ArrayList<PhotoInfo> mPhotoInfoList;

	/**
	 * Compared only with the literal "true", so any other value, including null, takes the
	 * other-user path.
	 */
	private String isUser;// true是自己看自己 false是他人看的
	/**
	 * Id passed to findUserByUid; it is read only on the other-user path.
	 */
	private String UserId;
	/**
	 * Profile being displayed. It stays null until preferences or the other-user lookup supply it,
	 * so every tab handler returns early while it is null.
	 */
	private User user;
	/**
	 * Tab chosen by the latest click; compared with currentTabIndex to move the selected state
	 * between the entries of mTabs.
	 */
	private int index;
	// 所有tab按钮
	private RelativeLayout[] mTabs;
	/**
	 * Starts at 0, so the follow tab counts as selected before any click.
	 */
	private int currentTabIndex;
	/**
	 * Labels parallel to mTabs; the same index refers to the same action in both arrays.
	 */
	private TextView[] mText;
	private DatePickerDialog datePickerDialog;
	@ViewInject(R.id.home_Through_practicing_medicine)
	private TextView home_Through_practicing_medicine;
	@ViewInject(R.id.home_results_show)
	private TextView home_results_show;
	@ViewInject(R.id.individual_information)
	private TextView individual_information;
	@ViewInject(R.id.other_information)
	private TextView other_information;
	/**
	 * Albums from the latest getPhotoAlbum response; only the first element is displayed.
	 */
	private List<PhotoAlbum> data;

	private boolean authenticationImageSelected = false; // 认证图片是否已选择
	private final String AUTHENTICATION_IMAGE_PATH = GlobalConfig.FILE_PHOTO_SAVE_DIR
			+ "AUTHENTICATION.jpg"; // 认证图片路径

	/**
	 * The activity itself, which owns the progress dialog that loadInformation opens and both load
	 * callbacks close.
	 */
	private UIDialogProxy.UIDialogProxiable mDialogProxiable;

	/**
	 * Starts the asynchronous loads; the views fill in later, from the network callbacks.
	 */
	public PersonalDataViewController(PersonalDataActivity activity,
			String isuser, String userid) {
		super(activity);
		mActivity = activity;
		mDialogProxiable = activity;

		// Must run before any text or visibility call below, because the @ViewInject fields stay
		// null until injection.
		ViewUtils.inject(this, mActivity);

		// Any exception during setup is printed and swallowed, which can leave the screen partly
		// initialised.
		try {
			this.isUser = isuser;
			UserId = userid;

			// 按钮
			mTabs = new RelativeLayout[3];
			// The array order 0 follow, 1 add friend, 2 send message matches the index values
			// assigned in onTabClicked.
			mTabs[0] = (RelativeLayout) mActivity
					.findViewById(R.id.maininfo_bottom_bar_drawtop_top_addattention_rl);
			mTabs[1] = (RelativeLayout) mActivity
					.findViewById(R.id.maininfo_bottom_bar_drawtop_top_addfriend_rl);
			mTabs[2] = (RelativeLayout) mActivity
					.findViewById(R.id.maininfo_bottom_bar_drawtop_top_send_messages_rl);
			// 字体
			mText = new TextView[3];
			mText[0] = (TextView) mActivity
					.findViewById(R.id.maininfo_bottom_bar_drawtop_top_addattention_tv);
			mText[1] = (TextView) mActivity
					.findViewById(R.id.maininfo_bottom_bar_drawtop_top_addfriend_tv);
			mText[2] = (TextView) mActivity
					.findViewById(R.id.maininfo_bottom_bar_drawtop_top_send_messages_tv);
			if ("true".equals(isuser)) {
				// loadInformation and getPhotoAlbum dereference user.getId(), so preferences must
				// already hold a user for this path.
				user = new SharedPreferencesUtilsGet(activity).getUser();

				my_name_title.setText("我的资料");
				loadInformation();
				getPhotoAlbum();
				// The follow, friend and message bar is hidden when viewing one's own profile.
				maininfo_bottom_bar_drawtop_ll.setVisibility(View.GONE);
			} else {
				// The per-section completeness headers that getNumber writes are hidden for other
				// users.
				home_Through_practicing_medicine.setVisibility(View.GONE);
				home_results_show.setVisibility(View.GONE);
				individual_information.setVisibility(View.GONE);
				other_information.setVisibility(View.GONE);

				// Asynchronous; user remains null until this lookup succeeds, and the tabs do
				// nothing before that.
				GetOtherInfo();

				clickCaidan();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Runs the chosen action for the displayed user, then highlights the label at index and moves
	 * the selected state to that tab.
	 */
	@OnClick({ R.id.maininfo_bottom_bar_drawtop_top_addattention_rl,
			R.id.maininfo_bottom_bar_drawtop_top_addfriend_rl,
			R.id.maininfo_bottom_bar_drawtop_top_send_messages_tv })
	public void onTabClicked(View view) {
		int id = view.getId();
		switch (id) {

		case R.id.maininfo_bottom_bar_drawtop_top_addattention_rl:// 添加关注
			// The early return also skips the highlight update below.
			if (user == null) {
				return;
			}
			index = 0;
			boolean isAtt = false;
			// isAtt becomes true if any cached followed contact has the displayed user's id; the
			// loop keeps scanning after a match.
			for (int i = 0; i < new SharedPreferencesUtilsGet(mActivity)
					.getAttentionList().size(); i++) {
				if (((UserContact) new SharedPreferencesUtilsGet(mActivity)
						.getAttentionList().get(i)).getUid()
						.equals(user.getId())) {
					isAtt = true;
				}
			}
			// The friend check comes first: the contact map is keyed by the lower-cased chat
			// username, and a friend needs no follow.
			if (GalvoBexApplication.getInstance().getContactList()
					.containsKey(user.getChatUser().getUserName().toLowerCase())) {
				Toast.makeText(mActivity, "此用户已是你的好友，无需关注了哦。。",
						2000).show();
				return;
			} else {
				if (isAtt) {
					Toast.makeText(mActivity, "您已经关注了对方", Toast.LENGTH_SHORT)
							.show();
				} else {
					// Request body: the caller's USER_UID (default "0") and the displayed user's
					// id as target.
					Map<String, String> map = new HashMap<String, String>();
					map.put("uid", (String) SharedPreferencesUtil.getData(
							mActivity, "USER_UID", "0"));
					map.put("target", user.getId() + "");

					new DoctorCircleBusiness(mActivity).addGuanzhu(map,
							new IBusiness.BusinessCallBack<GroupRoleReturn>() {

								@Override
								public void onSuccess(GroupRoleReturn results) {
									// Only the exact string SUCCEED counts as success; anything
									// else shows the failure toast.
									if (results.getSuccess().equals("SUCCEED")) {
										Toast.makeText(mActivity, "关注成功",
												2000).show();
										// Refreshes the cached follow list, so the next click sees
										// the new follow and shows the already-followed toast.
										load();
									} else {
										Toast.makeText(mActivity, "失败了",
												2000).show();
									}
								}

								@Override
								public void onMessage(String msg) {

								}

								@Override
								public void onError(DirectorError exception) {
									Toast.makeText(mActivity, "失败了",
											2000).show();
								}
							});
				}
			}

			break;
		case R.id.maininfo_bottom_bar_drawtop_top_addfriend_rl: // 添加好友
			if (user == null) {
				return;
			}
			index = 1;
			// An existing friend gets a toast whose wording depends on whether the chat blacklist
			// contains the same lower-cased username.
			if (GalvoBexApplication
					.getInstance()
					.getContactList()
					.containsKey(user.getChatUser().getUserName().toLowerCase())) {
				if (EMContactManager.getInstance().getBlackListUsernames()
						.contains(user.getChatUser().getUserName().toLowerCase()))
					Toast.makeText(mActivity,
							"此用户已是你好友(被拉黑状态)，从黑名单列表中移出即可",
							2000).show();
				else
					Toast.makeText(mActivity, "此用户已是你的好友",
							2000).show();
				return;
			} else {
				// Sends the chat username as given, without lower-casing, to the add-friend
				// prompt.
				Intent in = new Intent(mActivity,
						DeptMembersAddFriendPromptActivity.class);
				in.putExtra("username", user.getChatUser().getUserName() + "");
				mActivity.startActivity(in);
			}
			break;
		case R.id.maininfo_bottom_bar_drawtop_top_send_messages_tv: // 发消息
			if (user == null) {
				return;
			}
			index = 2;
			// The chat screen is keyed by the lower-cased chat username, matching the contact map
			// key.
			Intent intent1 = new Intent(mActivity, ChatActivity.class);
			intent1.putExtra("userId", user.getChatUser().getUserName()
					.toLowerCase());
			mActivity.startActivity(intent1);
			break;

		default:
			break;
		}
		// For a click on any other id, index keeps its previous value, so the previous highlight
		// is redrawn.
		for (int i = 0; i < mText.length; i++) {
			if (i == index) {
				mText[i].setBackgroundResource(R.color.dark_theme_color);
			} else {
				mText[i].setBackgroundResource(R.drawable.main_bottom_bg_bar_bg);
			}
		}

		// Selection moves only when the index changes. For example, going from 0 to 2 deselects
		// mTabs[0], selects mTabs[2] and stores 2.
		if (index < 3) {
			if (currentTabIndex != index) {
				mTabs[currentTabIndex].setSelected(false);
				mTabs[index].setSelected(true);
				currentTabIndex = index;
			}
		}
	}

	// 刷新关注列表
	private void load() {
		// Fetches the FOLLOW contacts for the stored USER_UID and caches the raw success value
		// under FOLLOW_LIST, which the follow check reads back through getAttentionList.
		AccountBusiness business = new AccountBusiness(mActivity);
		business.getContacts((String) SharedPreferencesUtil.getData(mActivity,
				"USER_UID", "0"), "FOLLOW", 0, new IBusiness.BusinessCallBack<String>() {

			@Override
			public void onSuccess(String results) {
				String info;
				try {
					// A parse failure is printed and the old cache stays, as it does when onError
					// fires.
					info = new JSONObject(results).getString("success");
					SharedPreferencesUtil.saveData(mActivity, "FOLLOW_LIST",
							info);

				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onMessage(String msg) {
			}

			@Override
			public void onError(DirectorError exception) {

			}
		});

	}

	private void clickCaidan() {
	}

	/**
	 * Writes each section header as label, two tabs, then filled-count/total, with counts from
	 * getEmptyNum. For example, a filled graduate view and an empty experience view give
	 * "行医经历\t\t1/2".
	 */
	private void getNumber() {
		List<TextView> home_Through = new ArrayList<TextView>();
		home_Through.add(graduate);
		home_Through.add(experience);

		List<TextView> home_results = new ArrayList<TextView>();
		home_results.add(research);
		home_results.add(wenzhangfabu);

		List<TextView> other_infor = new ArrayList<TextView>();
		other_infor.add(email);
		other_infor.add(cover);

		List<TextView> individual_infor = new ArrayList<TextView>();
		// The dynamic-state time text is set by getPhotoAlbum, so this count changes depending on
		// which load has finished; both loads call getNumber.
		individual_infor.add(home_PersonalData_dynamic_state_time_text);
		individual_infor.add(nickname);
		individual_infor.add(birthday);
		individual_infor.add(xingzuo);
		individual_infor.add(address_info);
		individual_infor.add(hobby);
		individual_infor.add(be_good_at);

		// The denominators are fixed and must match the list sizes above, which are 2, 2, 7 and 2.
		home_Through_practicing_medicine.setText("行医经历\t\t"
				+ getEmptyNum(home_Through) + "/2");
		home_results_show.setText("成果展示\t\t" + getEmptyNum(home_results)
				+ "/2");
		individual_information.setText("个性信息\t\t"
				+ getEmptyNum(individual_infor) + "/7");
		other_information.setText("其他信息\t\t" + getEmptyNum(other_infor) + "/2");

	}

	private void loadInformation() {
		// Shows the dialog before the request; both load callbacks close it, so whichever finishes
		// first hides it.
		mDialogProxiable.showProgressDialog();

		mDialogProxiable
				.updateProgressDialogMsg("正在加载数据。。。");
		AccountBusiness business = new AccountBusiness(mActivity);
		business.ExtInfoByUid(user.getId() + "",
				new IBusiness.BusinessCallBack<ExtInfoReturn>() {
					@Override
					public void onSuccess(ExtInfoReturn results) {

						mDialogProxiable.cancelProgressDialog();
						try {
							// A response without a uid counts as no profile: fields stay empty and
							// all three tabs are disabled.
							if (results.getSuccess().getUid() != null) {
								// initDate must run before getNumber, because the counts read the
								// text the views hold.
								initDate(results.getSuccess());
								getNumber();
							} else {
								mTabs[0].setEnabled(false);
								mTabs[1].setEnabled(false);
								mTabs[2].setEnabled(false);
							}

						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onMessage(String msg) {
					}

					@Override
					public void onError(DirectorError exception) {
						mDialogProxiable.cancelProgressDialog();
						mTabs[0].setEnabled(false);
						mTabs[1].setEnabled(false);
						mTabs[2].setEnabled(false);

					}
				});
	}

	// 获取相册
	private void getPhotoAlbum() {
		// Requests page 1 with page size 1 for this user, with album_type ALL and start set to the
		// string value of Long.MAX_VALUE, so at most one album is shown.
		Map<String, String> params = new HashMap<String, String>();
		params.put("page", String.valueOf(1));
		params.put("pagesize", String.valueOf(1));
		params.put("uid", String.valueOf(user.getId()));
		params.put("album_type", "ALL");
		params.put("start", "9223372036854775807");
		new DoctorCircleBusiness(mActivity).getPhotoAlbumByUid(params,
				new IBusiness.BusinessCallBack<GroupNoticeResultReturn>() {

					@Override
					public void onMessage(String msg) {
					}

					@Override
					public void onSuccess(GroupNoticeResultReturn results) {
						// Also closes the progress dialog that loadInformation opened.
						mDialogProxiable.cancelProgressDialog();
						data = new ArrayList<PhotoAlbum>();
						try {
							// An empty result hides the whole dynamic-state block, leaves the time
							// text unset and skips getNumber.
							if (results.getSuccess().size() == 0) {
								home_PersonalData_dynamic_state
										.setVisibility(View.GONE);
								// 无结果
							} else {
								// Raw cast: the response list is copied into data as PhotoAlbum
								// elements without a check.
								data.addAll((Collection) results.getSuccess());

								// An album without photos hides the thumbnail and shows only its
								// text.
								if (data.get(0).getPhotoList().size() == 0) {
									home_PersonalData_dynamic_state_Photo_list
											.setVisibility(View.GONE);
									home_PersonalData_dynamic_state_text
											.setText(data.get(0).getContent());

								} else {
									home_PersonalData_dynamic_state_Photo_list
											.setVisibility(View.VISIBLE);
									// Shows the small source of the first photo, with the default
									// avatar as placeholder.
									UniversalImageLoadTool
											.disPlay(((Photo) data.get(0).getPhotoList()
													.get(0)).getSmall_source(),
													home_PersonalData_dynamic_state_Photo_list,
													R.drawable.default_avatar,
													mActivity);
									home_PersonalData_dynamic_state
											.setVisibility(View.VISIBLE);
									home_PersonalData_dynamic_state_text
											.setText(data.get(0).getContent());
								}

								// Keeps the part of the created time after the first '-' and
								// before the last ':'. For example, YYYY-MM-DD hh:mm:ss becomes
								// MM-DD hh:mm. Without any ':', substring throws and the catch
								// hides the block.
								home_PersonalData_dynamic_state_time_text
										.setText(data
												.get(0)
												.getCreated_time()
												.substring(
														data.get(0)
																.getCreated_time()
																.indexOf("-") + 1,
														data.get(0)
																.getCreated_time()
																.lastIndexOf(":")));

								getNumber();
							}

						} catch (Exception e) {
							// Any failure while filling the block, such as a missing photo list,
							// hides the whole block.
							e.printStackTrace();
							home_PersonalData_dynamic_state
									.setVisibility(View.GONE);
						}

					}

					@Override
					public void onError(DirectorError exception) {
					}
				});

	}

	/**
	 * Profile fields come from user, and only the four bullet lists come from extinfo.
	 */
	private void initDate(UserExtInfo extinfo) {
		try {
			department
					.setText(user.getDepartment() == null ? "" : user.getDepartment().getName() + "");// 科室
			name.setText(user.getFullname() + "");// 名字
			hospital.setText(user.getHospital() == null ? "" : user.getHospital().getName() + "");// 医院

			// Concatenating with "" turns a null into the text "null", so comparing with "null"
			// blanks missing values. A real value that is literally "null" is blanked too.
			address_info
					.setText("null".equals(user.getHomelandProvince() + "") ? "" : user
							.getHomelandProvince()
							+ ""
							+ "-"
							+ user.getHomelandCity() + "");

			/**
			 * 生日
			 */
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

			cover.setText("null".equals(user.getSignature() + "") ? "" : user
					.getSignature() + "");

			email.setText("null".equals(user.getEmail() + "") ? "" : user
					.getEmail() + "");
			hospital.setText(user.getHospital() == null ? "" : user.getHospital().getName() + "");
			jobTitle.setText("null".equals(user.getJobTitle() + "") ? ""
					: user.getJobTitle() + "");
			nickname.setText("null".equals(user.getNickName() + "") ? "" : user
					.getNickName() + "");

			hobby.setText("null".equals(user.getHobbies() + "") ? "" : user
					.getHobbies().trim() + "");
			be_good_at.setText("null".equals(user.getSkills() + "") ? "" : user
					.getSkills() + "");

			UniversalImageLoadTool.disRoundedPlay(user.getUserIcon(), name_img,
					R.drawable.default_photo_twoa, mActivity);

			// 首页背景图
			UniversalImageLoadTool.disPlay(user.getBackground(),
					PersonalData_img, R.drawable.person_data_bg, mActivity);

			String grades = "";
			String experiences = "";
			String researchs = "";
			String wenzhangfabu = "";
			// Each entry becomes "● " + text + newline. For example, two colleges A and B give "●
			// A\n● B\n".
			for (int i = 0; i < extinfo.getEducations().size(); i++) {
				grades += "● "
						+ ((UserEducation) extinfo.getEducations().get(i)).getCollegeName() + "\n";// 毕业院校

			}
			for (int i = 0; i < extinfo.getExperiences().size(); i++) {
				experiences += "● "
						+ ((UserExperience) extinfo.getExperiences().get(i)).getJobTitle() + "\n";// 工作经历
			}
			for (int i = 0; i < extinfo.getArticles().size(); i++) {
				wenzhangfabu += "● "
						+ ((UserArticle) extinfo.getArticles().get(i)).getArticleTitle() + "\n";// 文章
			}
			for (int i = 0; i < extinfo.getResearchList().size(); i++) {
				researchs += "● "
						+ ((UserResearch) extinfo.getResearchList().get(i)).getTitle() + "\n";// 项目
			}
			// Drops the trailing newline, so "● A\n● B\n" becomes "● A\n● B"; an empty list gives
			// "".
			graduate.setText("".equals(grades) ? "" : grades.substring(0, grades.lastIndexOf("\n")));
			experience.setText("".equals(experiences) ? "" : experiences.substring(0, experiences.lastIndexOf("\n"))); 
			research.setText("".equals(researchs) ? "" : researchs.substring(0, researchs.lastIndexOf("\n")));
			this.wenzhangfabu.setText("".equals(wenzhangfabu) ? "" : wenzhangfabu.substring(0, wenzhangfabu.lastIndexOf("\n")));

			// 判断性别
			if ("null".equals(user.getGender() + "")) {
				sex.setText("");
			} else if (user.getGender().toString().equals(Gender.MALE
					.toString())) {
				sex.setText("男");
			} else if (user.getGender().toString().equals(Gender.FEMALE
					.toString())) {
				sex.setText("女");
			}

			if (!"null".equals(user.getBirthDay() + "")) {
				// Birthday is formatted as yyyy-MM-dd. getMonth is zero-based, hence the +1 before
				// the sign lookup.
				String datas = sdf.format(user.getBirthDay());
				birthday.setText(datas);
				String xingzuos = getAstro(user.getBirthDay().getMonth() + 1,
						user.getBirthDay().getDate());
				xingzuo.setText(xingzuos);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Outside the try, so the avatar still opens the viewer with the icon URL captured here
		// even if filling the fields failed.
		final ArrayList<String> imageUrl = new ArrayList<String>();
		imageUrl.add(user.getUserIcon());
		name_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mActivity, HackViewActivity.class);
				intent.putStringArrayListExtra("imageUrl", imageUrl);
				intent.putExtra("index", 0);
				mActivity.startActivity(intent);
			}
		});

	}

	/**
	 * Despite its name, returns how many views hold non-empty text. It starts at the list size and
	 * subtracts one for each empty view, so 7 views with 2 empty give 5.
	 */
	@SuppressLint("NewApi")
	private int getEmptyNum(List<TextView> home_Through) {
		int num = home_Through.size();
		for (int i = 0; i < home_Through.size(); i++) {
			if (home_Through.get(i).getText().toString().isEmpty()) {
				num--;
			}
		}
		return num;
	}

	/*
	 * 非自己信息
	 */
	private void GetOtherInfo() {
		AccountBusiness business = new AccountBusiness(mActivity);
		// loadInformation and getPhotoAlbum start only from this success path, because both need
		// the user it returns.
		business.findUserByUid(UserId, new IBusiness.BusinessCallBack<UserListReturn>() {
			@Override
			public void onSuccess(UserListReturn results) {
				try {
					// No match disables all three tabs, and user stays null, so clicks do nothing.
					if (results.getSuccess().size() == 0) {
						mTabs[0].setEnabled(false);
						mTabs[1].setEnabled(false);
						mTabs[2].setEnabled(false);
					} else {
						// Only the first returned user is used.
						user = results.getSuccess().get(0);
						my_name_title.setText(user.getFullname() + " 的资料");
						loadInformation();
						getPhotoAlbum();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onMessage(String msg) {

			}

			@Override
			public void onError(DirectorError exception) {
				mTabs[0].setEnabled(false);
				mTabs[1].setEnabled(false);
				mTabs[2].setEnabled(false);
			}
		});
	}

	/**
	 * Only the wodedongtai id has a handler. It opens the photo album screen and passes the icon,
	 * names, hospital name, background and id as extras.
	 */
	@OnClick({ 2131100204, 2131100203, 2131100190, 2131100197, 2131100195,
			2131100199 })
	private void click(View v) {
		switch (v.getId()) {
		case R.id.wodedongtai:
			// Requires a loaded user; before the lookup finishes, the click does nothing.
			if (user != null
					&& !"".equals(user.getId() + "")) {
				String uid = user.getId() + "";
				Intent in = new Intent(mActivity, PersonalPhotoAlbumActivity.class);
				in.putExtra("userIcon", user.getUserIcon());
				in.putExtra("nickName", user.getNickName());
				in.putExtra("fullname", user.getFullname());
				in.putExtra("hospital", user.getHospital_name());
				in.putExtra("bg", user.getBackground());
				in.putExtra("uid", uid);
				mActivity.startActivity(in);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 返回
	 */
	public void ONback() {
		mActivity.finish();
	}

	private void ShowTimeDialog() {

		datePickerDialog = new DatePickerDialog(mActivity,
				DatePickerDialog.THEME_HOLO_LIGHT,
				new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int selectedYear,
							int selectedMonth, int selectedDay) {
						String year = "" + selectedYear;
						String month = null;
						String day = null;

						if (selectedMonth <= 8) {
							month = "0" + (selectedMonth + 1);
						} else {
							month = "" + (selectedMonth + 1);
						}

						if (selectedDay <= 9) {
							day = "0" + (selectedDay);
						} else {
							day = "" + selectedDay;
						}

						birthday.setText(year + "-" + month + "-" + day);
					}

				}, 1990, 0, 1);

		datePickerDialog.show();

	}

	/**
	 * Maps a month from 1 to 12 and a day to a sign name by checking two day ranges per month. For
	 * example, month 3 with day 25 falls in 21..31 and gives "白羊座". A month outside 1..12, or a
	 * day outside both ranges such as 0, returns "".
	 */
	private static String getAstro(int i_month, int i_day) {

		String retStr = "";

		switch (i_month) {
		case 1:
			if (i_day >= 20 && i_day <= 31)
				retStr = "水瓶座";
			if (i_day >= 1 && i_day <= 19)
				retStr = "摩羯座";
			break;
		case 2:
			if (i_day >= 1 && i_day <= 18)
				retStr = "水瓶座";
			if (i_day >= 19 && i_day <= 31)
				retStr = "双鱼座";
			break;
		case 3:
			if (i_day >= 1 && i_day <= 20)
				retStr = "双鱼座";
			if (i_day >= 21 && i_day <= 31)
				retStr = "白羊座";
			break;
		case 4:
			if (i_day >= 1 && i_day <= 19)
				retStr = "白羊座";
			if (i_day >= 20 && i_day <= 31)
				retStr = "金牛座";

			break;
		case 5:
			if (i_day >= 1 && i_day <= 20)
				retStr = "金牛座";
			if (i_day >= 21 && i_day <= 31)
				retStr = "双子座";

			break;
		case 6:
			if (i_day >= 1 && i_day <= 21)
				retStr = "双子座";
			if (i_day >= 22 && i_day <= 31)
				retStr = "巨蟹座";

			break;
		case 7:
			if (i_day >= 1 && i_day <= 22)
				retStr = "巨蟹座";
			if (i_day >= 23 && i_day <= 31)
				retStr = "狮子座";

			break;
		case 8:
			if (i_day >= 1 && i_day <= 22)
				retStr = "狮子座";
			if (i_day >= 23 && i_day <= 31)
				retStr = "处女座";

			break;
		case 9:
			if (i_day >= 1 && i_day <= 22)
				retStr = "处女座";
			if (i_day >= 23 && i_day <= 31)
				retStr = "天秤座";

			break;
		case 10:
			if (i_day >= 1 && i_day <= 23)
				retStr = "天秤座";
			if (i_day >= 24 && i_day <= 31)
				retStr = "天蝎座";

			break;
		case 11:
			if (i_day >= 1 && i_day <= 21)
				retStr = "天蝎座";
			if (i_day >= 22 && i_day <= 31)
				retStr = "射手座";

			break;
		case 12:
			if (i_day >= 1 && i_day <= 21)
				retStr = "射手座";
			if (i_day >= 21 && i_day <= 31)
				retStr = "摩羯座";

			break;
		default:
			break;
		}
		return retStr;
	}

}
