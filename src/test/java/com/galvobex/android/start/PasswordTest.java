/*
 * Tests resetting a forgotten password, changing it in privacy, and logging out. Both password
 * flows go through sendCode, which taps the code button, waits for the 已发送 toast, checks the
 * button is disabled and returns the code the test server recorded for that mobile. New passwords
 * are checked by comparing Store.passwordToken of the plain text with what the server store holds.
 * The change and logout flows both end in a LoginActivity intent whose flags must be exactly
 * NEW_TASK and CLEAR_TASK.
 */
package com.galvobex.android.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.galvobex.android.PwdManageActivity;
import com.galvobex.android.R;
import com.galvobex.android.activities.account.FindPwdActivity;
import com.galvobex.android.activities.account.LoginActivity;
import com.galvobex.android.activities.user.PersonalPrivacyActivity;
import com.galvobex.android.core.config.GlobalConfig;
import com.galvobex.android.utils.SharedPreferencesUtil;
import com.galvobex.backend.Store;
import com.galvobex.mshexpress.service.api.user.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** S10–S12: resetting a forgotten password, changing it, and logging out. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest extends StartTestSupport {

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps 获取验证码 and waits until the code is sent; returns it. */
    private static String sendCode(Activity screen, int button, String mobile) {
        screen.findViewById(button).performClick();
        // Sending is asynchronous; the toast marks that the server has the code, so reading it
        // earlier could return nothing or an older code.
        waitFor(() -> "已发送".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.findViewById(button).isEnabled());
        // The code comes from the test server, not from the screen.
        return server.lastAuthCode(mobile);
    }

    /** S10: login's 忘记密码 resets the password with the SMS code; mismatched passwords are shown on the screen. */
    @Test
    public void forgottenPasswordIsReset() {
        User doctor = activeDoctor("周敏");
        loginScreen().findViewById(R.id.forgetPwd).performClick();
        FindPwdActivity find = next();
        type(find, R.id.find_pwd_username, doctor.getMobileNumber());
        String code = sendCode(find, R.id.find_pwd_get_code, doctor.getMobileNumber());
        type(find, R.id.find_pwd_code, code);
        type(find, R.id.find_pwd_pwd, "newpass88");
        type(find, R.id.find_pwd_repwd, "newpass89");
        find.findViewById(R.id.find_pwd_submit).performClick();
        // A mismatch is reported in the on-screen alert view, not in a toast.
        waitFor(() -> find.findViewById(R.id.find_pwd_alert).getVisibility() == View.VISIBLE);
        assertEquals("两次输入的密码不一致", text(find, R.id.find_pwd_alert));

        type(find, R.id.find_pwd_repwd, "newpass88");
        find.findViewById(R.id.find_pwd_submit).performClick();
        assertEquals(LoginActivity.class.getName(), nextIntent().getComponent().getClassName());
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        // Only the new password's token matches, so the reset reached the server.
        assertTrue(server.store().passwordMatches(doctor.getId(), Store.passwordToken("newpass88")));
    }

    /** S11: 修改密码 in privacy changes the password; login opens as a new task and does not log in with the old one. */
    @Test
    public void passwordIsChanged() {
        User doctor = activeDoctor("吴昊");
        signIn(doctor);
        SharedPreferencesUtil.saveData(context, "ISFIRST", true);
        PersonalPrivacyActivity privacy = open(new Intent(context, PersonalPrivacyActivity.class));
        privacy.findViewById(R.id.relatively_change_pp).performClick();
        PwdManageActivity change = next();
        assertEquals(doctor.getMobileNumber(), text(change, R.id.pwd_manage_name));
        String code = sendCode(change, R.id.pwd_manage_get_code, doctor.getMobileNumber());
        type(change, R.id.pwd_manage_code, code);
        type(change, R.id.pwd_manage_pwd, "changed77");
        type(change, R.id.pwd_manage_repwd, "changed77");
        change.findViewById(R.id.pwd_manage_save_bt).performClick();

        Intent login = nextIntent();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Flags are compared for equality, so any extra flag also fails.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
        assertTrue(server.store().passwordMatches(doctor.getId(), Store.passwordToken("changed77")));
        Activity relogin = open(login);
        // The login screen comes back with the mobile filled in and the password field empty.
        assertEquals("", text(relogin, R.id.userPwdText));
        assertEquals(doctor.getMobileNumber(), text(relogin, R.id.userNameText));
        // 2.2 s is the splash time after which a stored password logs in, as LaunchTest shows; no
        // started activity afterwards means no auto-login.
        later(2200);
        assertNull(peekNext());
    }

    /** S12: 退出登录 signs out of chat, forgets the password, clears the badge and opens login as a new task. */
    @Test
    public void logoutReturnsToLogin() {
        User doctor = activeDoctor("郑洁");
        signIn(doctor);
        // A non-zero badge count lets the test see logout reset it to 0.
        SharedPreferencesUtil.saveData(context, "BADGE_COUNT", 7);
        PersonalPrivacyActivity privacy = open(new Intent(context, PersonalPrivacyActivity.class));
        privacy.findViewById(R.id.logout_btn).performClick();

        Intent login = nextIntent();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
        assertEquals("退出登录成功", ShadowToast.getTextOfLatestToast());
        // With "x" as default, an empty result proves the password key was written as an empty
        // string, not merely absent; the badge check uses -1 the same way.
        assertEquals("", SharedPreferencesUtil.getData(context, "USER_PASSWORD", "x"));
        assertEquals(0, SharedPreferencesUtil.getData(context, "BADGE_COUNT", -1));
        // ISREGISTER set to true makes the next login screen skip the auto-login once, the rule
        // LaunchTest checks.
        assertTrue(GlobalConfig.ISREGISTER);
        assertFalse(EMChatManager.getInstance().isConnected());
        assertTrue(privacy.isFinishing());
    }
}
