/*
 * Runs the login screen: it injects the two input fields and reads the stored mobile number and
 * password from SharedPreferences. Login clicks go to the activity's presenter, which can read the
 * inputs through makeLoginForm and fill them through the setters. Navigation to registration,
 * password recovery or the main screen finishes the login activity.
 */
package com.galvobex.android.ui.view;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.galvobex.android.MainNavigationActivity;
import com.galvobex.android.R;
import com.galvobex.android.activities.account.FindPwdActivity;
import com.galvobex.android.activities.account.LoginActivity;
import com.galvobex.android.activities.account.RegisterActivityOne;
import com.galvobex.android.business.forms.LoginForm;
import com.galvobex.android.core.config.GlobalConfig;
import com.galvobex.android.utils.SharedPreferencesUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class LoginViewController extends BaseViewController<LoginActivity> {


    @ViewInject(R.id.userNameText)
    EditText userNameText;
    @ViewInject(R.id.userPwdText)
    EditText userPwdText;
    /**
     * Read once at construction, with "" as the default when nothing is stored.
     */
    private String password;
    private String username;

    public LoginViewController(LoginActivity mActivity) {
        super(mActivity);

        this.mActivity = mActivity;
        ViewUtils.inject(this, this.mActivity);
        password = (String) SharedPreferencesUtil.getData(mActivity,"USER_PASSWORD", "");
        username = (String) SharedPreferencesUtil.getData(mActivity,"USER_MOBILE","");
    }

    @OnClick(R.id.registText)
    private void gotoRegister(View v){
        // Both register and find-password set this global flag to true before leaving, and each
        // finishes the login activity.
        GlobalConfig.ISREGISTER = true;
        mActivity.startActivity(new Intent(mActivity,RegisterActivityOne.class));
        mActivity.finish();
    }
    @OnClick(R.id.forgetPwd)
    private void gotoFindPwd(View v){
        GlobalConfig.ISREGISTER = true;
        mActivity.startActivity(new Intent(mActivity,FindPwdActivity.class));
        mActivity.finish();
    }

    /**
     * 跳转主界面
     */
    public void gotoMain() {
        mActivity.startActivity(new Intent(mActivity, MainNavigationActivity.class));
        mActivity.finish();
    }

    /**
     * 登录按钮事件
     */
    @OnClick(R.id.loginButton)
    private void resetInputs(View v) {

        mActivity.getPresenter().onLoginButtonClick();
    }

    /**
     * Builds the form from the current untrimmed field text.
     */
    public LoginForm makeLoginForm() {

        LoginForm f = new LoginForm();
        f.setUserName(userNameText.getText().toString());
        f.setPassword(userPwdText.getText().toString());
        return f;
    }

    /**
     * Both setters depend on injection in the constructor having already bound the fields.
     */
    public void setUserNameText(String data) {

        this.userNameText.setText(data);
    }

    public void setUserPassText(String data) {

        this.userPwdText.setText(data);
    }
}
