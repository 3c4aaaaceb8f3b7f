/*
 * Runs the password-reset screen: it injects the widgets, fills the phone field from stored
 * preferences, and handles the SMS verification-code request with a 60-second resend countdown.
 * Tapping the get-code button checks the number and asks AccountBusiness for a code. On success it
 * disables the button and schedules a one-second TimerTask that posts the countdown Runnable to
 * the UI thread. The submit button hides the alert and passes control to the activity's presenter,
 * which reads the inputs through makeFindPwdForm. gotoLogin cancels the shared Timer before
 * leaving, so no countdown ticks outlive the screen.
 */
package com.galvobex.android.ui.view;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galvobex.android.PwdManageActivity;
import com.galvobex.android.R;
import com.galvobex.android.activities.account.LoginActivity;
import com.galvobex.android.business.account.AccountBusiness;
import com.galvobex.android.business.forms.FindPwdForm;
import com.galvobex.android.ui.director.IBusiness;
import com.galvobex.android.ui.error.DirectorError;
import com.galvobex.android.utils.SharedPreferencesUtil;
import com.galvobex.mshexpress.service.api.user.group.GroupRoleReturn;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class PwdManageViewController extends BaseViewController<PwdManageActivity> {

	@ViewInject(R.id.pwd_manage_name)
	private EditText userNameText;

	@ViewInject(R.id.pwd_manage_pwd)
	private EditText pwd;

	@ViewInject(R.id.pwd_manage_repwd)
	private EditText repwd;

	@ViewInject(R.id.pwd_manage_code)
	private EditText code;

	@ViewInject(R.id.pwd_manage_save_bt)
	private Button btnSubmit;

	@ViewInject(R.id.pwd_manage_get_code)
	private Button btnValidate;

	@ViewInject(R.id.pwd_manage_alert)
	private TextView tvAlert;

	private TimerTask task;

	/**
	 * Seconds left on the resend countdown; it is reset to 60 after each run so the next countdown
	 * starts full.
	 */
	private int time = 60;

	/**
	 * One Timer serves the whole controller life; each successful send adds a new TimerTask to it,
	 * and only gotoLogin cancels the Timer itself.
	 */
	private Timer timer;
	/**
	 * Shows the text of msg.obj in the alert view; returning false lets Handler's own
	 * handleMessage run afterwards as well.
	 */
	public Handler mhandler;

	// Counts the resend button down once per tick and re-enables it at zero
	private Runnable r = new Runnable() {
		@Override
		public void run() {
			// Decrementing before display means the first tick, fired at delay 0, already shows
			// 59.
			time--;
			btnValidate.setText("重发(" + time + ")");
			if (time <= 0) {

				// Only the task is cancelled so the shared timer can serve a later resend; nulling
				// it lets the next success create a fresh one.
				task.cancel();
				task = null;
				time = 60;
				btnValidate.setEnabled(true);
				btnValidate.setText("重发");
			}
		}
	};

	public PwdManageViewController(PwdManageActivity newActivity) {
		super(newActivity);
		this.mActivity = newActivity;
		// Fills the @ViewInject fields and binds the @OnClick method, so it must run before any
		// widget field is touched below.
		ViewUtils.inject(this, this.mActivity);
		mhandler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				tvAlert.setVisibility(View.VISIBLE);
				tvAlert.setText(msg.obj.toString());
				return false;
			}
		});
		try {
			// Defaults to an empty string when no mobile has been stored, leaving the field blank.
			String username = (String) SharedPreferencesUtil.getData(this.mActivity,
					"USER_MOBILE", "");

			userNameText.setText(username);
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

	@OnClick(value = { R.id.pwd_manage_save_bt })
	private void findpwd(View view) {
		// Hides any earlier message that mhandler put in the alert before the presenter starts a
		// new submission.
		tvAlert.setVisibility(View.INVISIBLE);
		mActivity.getPresenter().onSubmitButtonClick();

	}

	private void validateCode() {
		String number = userNameText.getText().toString().trim();
		// Optional +86, then 1, a digit from 3/4/5/7/8, then nine more digits; "13800000000"
		// passes, "12800000000" fails on the second digit.
		String regex = "^(\\+86)?1[34578][0-9]\\d{8}$";
		if (number != null && number.matches(regex) && !"".equals(number)) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("mobile", number);
			map.put("time", 30 + "");
			mActivity.showProgressDialog();
			mActivity.updateProgressDialogMsg("发送中。。。");
			new AccountBusiness(mActivity).getValidateCode(map,
					new IBusiness.BusinessCallBack<GroupRoleReturn>() {

						@Override
						public void onSuccess(GroupRoleReturn results) {
							mActivity.cancelProgressDialog();
							// gotoLogin has cancelled the timer once the screen is finishing.
							if (mActivity.isFinishing()) {
								return;
							}
							// The constant goes first, so a null success value counts as a failure
							// instead of throwing.
							if (!"SUCCEED".equals(results.getSuccess())) {
								mActivity.showToast("发送失败");
							} else {
								mActivity.showToast("已发送");
								btnValidate.setEnabled(false);
								// The TimerTask runs on the timer's background thread, so it hands
								// r to runOnUiThread, where the button may be changed.
								task = new TimerTask() {
									@Override
									public void run() {
										((PwdManageActivity) mActivity)
												.runOnUiThread(r);
									}
								};
								// No delay and a 1000 ms period give 60 ticks, about one minute,
								// before the button is enabled again.
								timer.schedule(task, 0, 1000);
							}
						}

						@Override
						public void onMessage(String message) {
							mActivity.cancelProgressDialog();
						}

						@Override
						public void onError(DirectorError error) {
							mActivity.cancelProgressDialog();
						}
					});
		} else {
			mActivity.showToast("请输入正确的手机号！");
		}
	}

	public void gotoLogin() {
		Intent intent = new Intent(mActivity, LoginActivity.class);
		// Clearing the task makes login the only activity left, so Back cannot return to this
		// screen.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		timer.cancel();
		mActivity.startActivity(intent);
		mActivity.finish();
	}

	/**
	 * Copies the raw field text; unlike validateCode, the user name is not trimmed here.
	 */
	public FindPwdForm makeFindPwdForm() {
		FindPwdForm findPwdForm = new FindPwdForm();
		findPwdForm.setUserName(this.userNameText.getText().toString());
		findPwdForm.setPassword(this.pwd.getText().toString());
		findPwdForm.setRePwd(this.repwd.getText().toString());
		findPwdForm.setCode(this.code.getText().toString());
		return findPwdForm;
	}
}
