/*
 * Runs the find-password screen: it injects the views, builds a tappable service-phone link and
 * sends a verification-code request for the entered mobile number. On success it disables the code
 * button and starts a one-second countdown that re-enables it. Timer ticks are posted back to the
 * UI thread. Submitting hides the alert and hands control to the activity's presenter, which can
 * collect the inputs through makeFindPwdForm and show errors by sending a message to mhandler.
 */
package com.galvobex.android.ui.view;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galvobex.android.R;
import com.galvobex.android.activities.account.FindPwdActivity;
import com.galvobex.android.activities.account.LoginActivity;
import com.galvobex.android.business.account.AccountBusiness;
import com.galvobex.android.business.forms.FindPwdForm;
import com.galvobex.android.ui.director.IBusiness;
import com.galvobex.android.ui.error.DirectorError;
import com.galvobex.mshexpress.service.api.user.group.GroupRoleReturn;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class FindPwdViewController extends BaseViewController<FindPwdActivity> {

    @ViewInject(R.id.find_pwd_submit)
    private Button btnSubmit;

    @ViewInject(R.id.find_pwd_username)
    private EditText userNameText;

    @ViewInject(R.id.find_pwd_pwd)
    private EditText pwd;

    @ViewInject(R.id.find_pwd_repwd)
    private EditText repwd;

    @ViewInject(R.id.find_pwd_code)
    private EditText code;

    @ViewInject(R.id.find_pwd_alert)
    private TextView tvAlert;

    @ViewInject(R.id.find_pwd_get_code)
    private Button btnValidate;

    @ViewInject(R.id.find_pwd_service_phone)
    private TextView phone;

    private Timer timer;

    private TimerTask task;

    /**
     * Seconds left before the code button comes back; it is reset to 60 when the countdown ends.
     */
    private int time = 60;

    /**
     * Every message makes the alert label visible; a non-null obj supplies the text through
     * toString(), and a null obj leaves the label empty.
     */
    public Handler mhandler;

    public FindPwdViewController(final FindPwdActivity mActivity) {
        super(mActivity);

        this.mActivity = mActivity;
        // Injection must run before the try block, because the block uses phone and btnValidate,
        // which stay null until injected.
        ViewUtils.inject(this, this.mActivity);

        try {
            mhandler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    tvAlert.setVisibility(View.VISIBLE);
                    tvAlert.setText("");
                    if (msg.obj != null) {
                        tvAlert.setText(msg.obj.toString());
                    }
                    return false;
                }
            });

            SpannableString s = new SpannableString(mActivity.getString(R.string.service_phone));
            // The span covers the whole displayed text, and tapping it dials service_phone_s, a
            // separate resource from the displayed service_phone.
            s.setSpan(new URLSpan("tel:" + mActivity.getString(R.string.service_phone_s)), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            phone.setText(s);
            phone.setMovementMethod(LinkMovementMethod.getInstance());

            btnValidate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    validateCode();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Created outside the try, so the timer exists even if view setup threw; this one Timer is
        // reused for every countdown.
        timer = new Timer();
    }

    @OnClick(R.id.find_pwd_submit)
    private void findpwd(View v){
        // Hides any alert from a previous attempt before the presenter handles the new submission.
        tvAlert.setVisibility(View.INVISIBLE);
        mActivity.getPresenter().onSubmitButtonClick();
    }

    @OnClick(R.id.find_pwd_login)
    private void gotoLogin(View v){
        gotoLogin();
    }

    private void validateCode() {

        String phoneNum = userNameText.getText().toString().trim();

        // Accepts an optional +86, then 11 digits starting with 1 and a second digit of 3, 4, 5, 7
        // or 8; for example, 13912345678 passes and 12912345678 fails.
        String phoneRegx = "^(\\+86)?1[34578][0-9]\\d{8}$";

        if (phoneNum != null && phoneNum.matches(phoneRegx) && !"".equals(phoneNum)) {
            Map<String, String> map = new HashMap();
            map.put("mobile", phoneNum);
            map.put("time","30");
            mActivity.showProgressDialog();
            mActivity.updateProgressDialogMsg("发送中。。。");
            new AccountBusiness(mActivity).getValidateCode(map, new IBusiness.BusinessCallBack<GroupRoleReturn>() {
                @Override
                public void onSuccess(GroupRoleReturn results) {
                    // Only the exact value "SUCCEED" counts as sent; any other value shows the
                    // failure toast and leaves the button enabled.
                    if (results.getSuccess().equals("SUCCEED")) {
                        mActivity.cancelProgressDialog();
                        mActivity.showToast("已发送");
                        // Disabled so that no second request can be sent while the countdown runs.
                        btnValidate.setEnabled(false);

                        // A TimerTask cannot be scheduled twice, so each successful send builds a
                        // new one, and it posts to the UI thread because Timer runs on a
                        // background thread.
                        task = new TimerTask() {
                            @Override
                            public void run() {
                                ((FindPwdActivity) mActivity).runOnUiThread(countDownRunnable);
                            }
                        };

                        // Zero delay makes the first tick immediate: time goes from 60 to 59 at
                        // once, and the sixtieth tick, about 59 seconds later, reaches 0.
                        timer.schedule(task, 0, 1000);
                    } else {
                        mActivity.cancelProgressDialog();
                        mActivity.showToast("发送失败");
                    }
                }

                @Override
                public void onMessage(String message) {
                    // Only closes the dialog here, with no toast and no change to the button.
                    mActivity.cancelProgressDialog();
                }

                @Override
                public void onError(DirectorError errorCode) {
                    mActivity.cancelProgressDialog();
                    mActivity.showToast("发送失败");
                }
            });
        } else {
            mActivity.showToast("请输入正确的手机号！");
        }
    }

    /**
     * Each tick decrements time and relabels the button; at 0 it cancels the task, restores 60 and
     * re-enables the button.
     */
    private Runnable countDownRunnable = new Runnable() {
        @Override
        public void run() {
            time--;
            btnValidate.setText("重发(" + time + ")");
            if (time <= 0) {
                task.cancel();
                task = null;
                time = 60;
                btnValidate.setEnabled(true);
                btnValidate.setText("重发");
            }
        }
    };

    /**
     * Finishing this activity keeps Back from returning to the find-password screen.
     */
    public void gotoLogin() {
        mActivity.startActivity(new Intent(mActivity, LoginActivity.class));
        mActivity.finish();
    }

    /**
     * Copies the raw, untrimmed field text; no validation is done here.
     */
    public FindPwdForm makeFindPwdForm() {
        FindPwdForm f = new FindPwdForm();
        f.setUserName(userNameText.getText().toString());
        f.setPassword(pwd.getText().toString());
        f.setRePwd(repwd.getText().toString());
        f.setCode(code.getText().toString());
        return f;
    }

}
