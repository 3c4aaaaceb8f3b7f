/*
 * Runs the first registration screen. It injects the widgets, sends a verification code with a
 * 60-second resend countdown (the same pattern as the password-reset screen), and looks up an
 * invitation code once six characters are entered. A valid invitation fills in and locks the
 * hospital and department, stores their ids and sets isInvite. The hospital and department pickers
 * are started for a result; the department picker first needs hospid. A dialog supplies the job
 * title. makeRegisterForm then collects every field and the invite flag into a RegisterForm.
 */
package com.galvobex.android.ui.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvobex.android.R;
import com.galvobex.android.SelectAddressProvinceActivity;
import com.galvobex.android.SelectDeparmentActivity;
import com.galvobex.android.activities.account.RegisterActivityOne;
import com.galvobex.android.business.account.AccountBusiness;
import com.galvobex.android.business.forms.RegisterForm;
import com.galvobex.android.ui.director.IBusiness;
import com.galvobex.android.ui.error.DirectorError;
import com.galvobex.android.widget.viewflow.CustomDisplayListView;
import com.galvobex.mshexpress.service.api.social.Invitation;
import com.galvobex.mshexpress.service.api.social.control.InvitationReturn;
import com.galvobex.mshexpress.service.api.user.group.GroupRoleReturn;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class RegisterViewController extends BaseViewController<RegisterActivityOne> {

	@ViewInject(R.id.userNameText)
	EditText userNameText;

	@ViewInject(R.id.userPwdText)
	EditText userPwdText;

	@ViewInject(R.id.reg_code)
	EditText code;

	@ViewInject(R.id.reg_fullname)
	EditText userFullName;

	@ViewInject(R.id.reg_hospital_name)
	TextView hospitalName;

	@ViewInject(R.id.reg_group_name)
	TextView groupName;
	
	@ViewInject(R.id.reg_jobTitle_name)
	TextView jobTitle;

	@ViewInject(R.id.reg_validate_bt)
	Button btnValidate;

	@ViewInject(R.id.reg_title)
	public TextView title;

	@ViewInject(R.id.reg_hospital_name)
	private TextView reHospital;

	@ViewInject(R.id.reg_invite_text)
	private TextView reInvite;

	/**
	 * Ids as strings, set from a successful invitation lookup; gotoSelectLabel treats an empty
	 * hospid as "no hospital chosen".
	 */
	public String grouid = "";
	public String hospid = "";
	private int time = 60;
	private Timer timer;
	/**
	 * True only after a lookup returns an Invitation; a null result, a message or an error sets it
	 * back to false.
	 */
	private boolean isInvite = false;
	private TimerTask task;
	/**
	 * Kept in a field so the list and background click listeners can cancel the dialog they belong
	 * to.
	 */
	private Dialog SelectMBdialog;
	// Counts the resend button down once per tick and re-enables it at zero
	private Runnable r = new Runnable() {
		@Override
		public void run() {
			// Any exception during a tick is printed and swallowed, so the countdown keeps running
			// on later ticks.
			try {
				time--;
				btnValidate.setText("重发(" + time + ")");
				if (time <= 0) {

					task.cancel();
					task = null;
					time = 60;
					btnValidate.setEnabled(true);
					btnValidate.setText("重 发");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	public RegisterViewController(RegisterActivityOne newActivity) {
		super(newActivity);
		this.mActivity = newActivity;
		ViewUtils.inject(this, this.mActivity);
		try {

			// Watches the invitation field; only onTextChanged acts, the other two callbacks do
			// nothing.
			reInvite.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {

					Log.i("TAG", s + "");
					// Any edit that leaves exactly six characters sends a new lookup, for example
					// deleting and retyping the last character.
					if (s.length() == 6) {
						getHospitalGroupName(s + "");
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});
			btnValidate.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					validateCode();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		timer = new Timer();
	}

	private void validateCode() {
		String number = userNameText.getText().toString().trim();
		// Same number check as the password screen: optional +86 followed by an 11-digit number
		// starting 13, 14, 15, 17 or 18.
		String regex = "^(\\+86)?1[34578][0-9]\\d{8}$";
		if (number != null && number.matches(regex) && !"".equals(number)) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("mobile", number);
			map.put("time", 30 + "");
			showProgress();
			updateProgressDialogMsg("正在发送。。。");
			new AccountBusiness(mActivity).getValidateCode(map,
					new IBusiness.BusinessCallBack<GroupRoleReturn>() {

						@Override
						public void onSuccess(GroupRoleReturn results) {
							cancleProgress();
							if (results.getSuccess().equals("SUCCEED")) {
								mActivity.showToast("已发送");
								btnValidate.setEnabled(false);
								// The TimerTask runs on the timer thread and only posts r to the
								// UI thread, where the button text can be changed.
								task = new TimerTask() {
									@Override
									public void run() {
										((RegisterActivityOne) mActivity)
												.runOnUiThread(r);
									}
								};
								timer.schedule(task, 0, 1000);
							} else {
								mActivity.showToast("发送失败");
							}
						}

						@Override
						public void onMessage(String message) {
							cancleProgress();
						}

						@Override
						public void onError(DirectorError error) {
							cancleProgress();
						}
					});
		} else {
			mActivity.showToast("请输入正确的手机号！");
		}
	}

	@OnClick(value = { R.id.reg_group_name })
	private void gotoSelectLabel(View view) {

		// hospid is empty until an invitation lookup or other code sets it, so departments can
		// only be listed for a known hospital.
		if (hospid != null && !"".equals(hospid)) {
			Intent in = new Intent(mActivity, SelectDeparmentActivity.class);
			in.putExtra("type", "ALL");
			in.putExtra("hospid", hospid);
			// The distinct request codes 0x1006 here and 0x1005 for the hospital picker let the
			// two returned results be told apart.
			mActivity.startActivityForResult(in, 0x1006);
		} else {
			showToast("请先选择所在医院");
		}
	}

	@OnClick(value = { R.id.reg_hospital_name })
	private void gotoSelectHospital(View view) {
		Intent in = new Intent(mActivity, SelectAddressProvinceActivity.class);
		mActivity.startActivityForResult(in, 0x1005);
	}
	
	@OnClick(value = { R.id.reg_jobTitle_name })
	private void gotoSelectJobTitle(View view) {
		
		ShowAttributeDialog2();
	}

	/**
	 * 弹出选择职称对话框
	 */
	private void ShowAttributeDialog2() {
		SelectMBdialog = new AlertDialog.Builder(mActivity).create();
		// The dialog is shown before its window is sized and given content, so the custom layout
		// replaces the dialog's own content.
		SelectMBdialog.show();
		Window window = SelectMBdialog.getWindow();
		WindowManager.LayoutParams p = window.getAttributes();
		p.height = WindowManager.LayoutParams.MATCH_PARENT;
		p.width = WindowManager.LayoutParams.MATCH_PARENT;
		p.alpha = 1.0f;
		p.dimAmount = 0.8f;
		window.setAttributes(p);
		window.setContentView(R.layout.select_attribute_dialog);
		// Clearing this flag lets the dialog window work with the soft keyboard.
		SelectMBdialog.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		final CustomDisplayListView lv_attribute = (CustomDisplayListView) window
				.findViewById(R.id.lv_attribute);
		final RelativeLayout RL = (RelativeLayout) window
				.findViewById(R.id.re_attribute_layout);

		final String[] attribute = mActivity.getResources().getStringArray(
				R.array.attribute);

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(mActivity,
				R.layout.listview_attribute_item, attribute);

		lv_attribute.setAdapter(adapter);

		lv_attribute.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Only list positions 0 to 10 copy a title; a click on any position closes the
				// dialog.
				if (position >= 0 && position <= 10) {
					jobTitle.setText(attribute[position]);
				}
				SelectMBdialog.cancel();
			}
		});

		// A tap on the layout itself closes the dialog without changing the job title.
		RL.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SelectMBdialog.cancel();
				return;
			}
		});

	}

	private void getHospitalGroupName(String invitacode) {
		if (invitacode != null && !"".equals(invitacode)) {
			showProgress();
			updateProgressDialogMsg(mActivity.getResources().getString(
					R.string.PROGRESS_MSG_LOADING));
			Map<String, String> map = new HashMap<String, String>();
			map.put("invitacode", invitacode);
			new AccountBusiness(mActivity).getNameByInvite(map,
					new IBusiness.BusinessCallBack<InvitationReturn>() {
						@Override
						public void onSuccess(InvitationReturn results) {
							cancleProgress();

							// A null Invitation means the code was not recognised.
							Invitation invite = results.getSuccess();
							if (invite != null) {
								reHospital.setText(invite.getHospName());
								groupName.setText(invite.getDeptName());
								// Disabling the two fields stops their click handlers from
								// replacing the values that came from the invitation.
								reHospital.setEnabled(false);
								groupName.setEnabled(false);
								grouid = invite.getGroupId() + "";
								hospid = invite.getHospId() + "";
								isInvite = true;
							} else {
								isInvite = false;
								showToast("无效的邀请码！");
							}
						}

						@Override
						public void onMessage(String message) {
							// A message only updates the progress text; unlike the other callbacks
							// it does not close the progress dialog.
							isInvite = false;
							updateProgressDialogMsg(message);
						}

						@Override
						public void onError(DirectorError error) {
							isInvite = false;
							cancleProgress();
							showToast(error.getMessage());
						}
					});
		}
	}

	/**
	 * hospitalName and reHospital are bound to the same view id, so a hospital name set by the
	 * invitation lookup ends up in the form.
	 */
	public RegisterForm makeRegisterForm() {
		RegisterForm registerForm = new RegisterForm();
		registerForm.setUserName(userNameText.getText().toString());
		registerForm.setPassword(userPwdText.getText().toString());
		registerForm.setFullName(userFullName.getText().toString());
		registerForm.setHospitalName(hospitalName.getText().toString());
		registerForm.setGroupName(groupName.getText().toString());
		registerForm.setCode(code.getText().toString());
		registerForm.setJobTitle(jobTitle.getText().toString());
		registerForm.setInvite(isInvite);
		return registerForm;
	}
}
