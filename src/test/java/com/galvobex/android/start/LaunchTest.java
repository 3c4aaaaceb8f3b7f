package com.galvobex.android.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.easemob.chat.EMChatManager;
import com.galvobex.android.MainNavigationActivity;
import com.galvobex.android.R;
import com.galvobex.android.activities.WelcomeActivity;
import com.galvobex.android.activities.account.LoginActivity;
import com.galvobex.android.core.config.GlobalConfig;
import com.galvobex.android.shortcutbadger.util.SharedPreferencesUtilsGet;
import com.galvobex.android.utils.SharedPreferencesUtil;
import com.galvobex.mshexpress.service.api.user.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** S1, S3, S4: the launch, logging in and the auto-login; the rules of the first run and of the auto-login. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest extends StartTestSupport {

    /** S1: the first launch shows the three guide pages; the last page's button opens login, which marks the guide seen. */
    @Test
    public void firstLaunchShowsTheGuideThenLogin() {
        Activity welcome = launch();
        assertEquals(WelcomeActivity.class, welcome.getClass());
        ViewPager pages = welcome.findViewById(R.id.viewPager);
        assertEquals(3, pages.getAdapter().getCount());
        pages.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        welcome.findViewById(R.id.jumpOut_3).performClick();
        assertTrue(welcome.isFinishing());

        assertEquals(LoginActivity.class, next().getClass());
        assertTrue((Boolean) SharedPreferencesUtil.getData(context, "ISFIRST", false));
    }

    /** Rule: a later launch skips the guide and, with the app up to date, goes on to login by itself. */
    @Test
    public void laterLaunchesSkipTheGuide() {
        SharedPreferencesUtil.saveData(context, "ISFIRST", true);
        Activity welcome = launch();
        assertEquals(0, ((ViewPager) welcome.findViewById(R.id.viewPager)).getAdapter() == null ? 0
                : ((ViewPager) welcome.findViewById(R.id.viewPager)).getAdapter().getCount());
        assertEquals(LoginActivity.class.getName(), nextIntent().getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }

    /** S3: the doctor's mobile and password log in: user kept, chat signed in, main screen; a wrong password says why. */
    @Test
    public void loginWithMobileAndPassword() {
        User doctor = activeDoctor("王磊");
        Activity login = loginScreen();
        ((EditText) login.findViewById(R.id.userNameText)).setText(doctor.getMobileNumber());
        ((EditText) login.findViewById(R.id.userPwdText)).setText("wrong123");
        login.findViewById(R.id.loginButton).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());

        MainNavigationActivity main = logIn(login, doctor, PASSWORD);
        assertTrue(login.isFinishing());
        assertEquals("王磊", new SharedPreferencesUtilsGet(context).getUser().getFullname());
        assertEquals(doctor.getMobileNumber(), SharedPreferencesUtil.getData(context, "USER_MOBILE", ""));
        assertEquals(PASSWORD, SharedPreferencesUtil.getData(context, "USER_PASSWORD", ""));
        assertTrue(EMChatManager.getInstance().isConnected());
        waitFor(() -> new SharedPreferencesUtilsGet(context).getGroup() != null);
        assertEquals(deptId, new SharedPreferencesUtilsGet(context).getGroup().getId());
        assertFalse(main.isFinishing());
    }

    /** S4: with the password stored by an earlier login, the splash shows for 2.2 s and the doctor is logged in. */
    @Test
    public void storedPasswordLogsInAfterTheSplash() {
        User doctor = activeDoctor("李静");
        SharedPreferencesUtil.saveData(context, "USER_MOBILE", doctor.getMobileNumber());
        SharedPreferencesUtil.saveData(context, "USER_PASSWORD", PASSWORD);
        Activity login = loginScreen();
        Dialog splash = ShadowDialog.getLatestDialog();
        assertTrue(splash.isShowing());
        assertNull(peekNext());

        later(2200);
        assertEquals(MainNavigationActivity.class, next().getClass());
        assertTrue(login.isFinishing());
        assertFalse(splash.isShowing());
        assertEquals("李静", new SharedPreferencesUtilsGet(context).getUser().getFullname());
    }

    /** Rule: the auto-login needs a stored password, and it is skipped once on coming back from registration. */
    @Test
    public void noAutoLoginWithoutAStoredPasswordOrAfterRegistering() {
        User doctor = activeDoctor("赵强");
        SharedPreferencesUtil.saveData(context, "USER_MOBILE", doctor.getMobileNumber());
        Activity login = loginScreen();
        assertEquals(doctor.getMobileNumber(), ((EditText) login.findViewById(R.id.userNameText)).getText().toString());
        Dialog splash = ShadowDialog.getLatestDialog();
        later(2200);
        assertFalse(splash.isShowing());
        later(5000);
        assertNull(peekNext());

        SharedPreferencesUtil.saveData(context, "USER_PASSWORD", PASSWORD);
        GlobalConfig.ISREGISTER = true;
        Activity back = open(new android.content.Intent(context, LoginActivity.class));
        assertFalse(GlobalConfig.ISREGISTER);
        later(5000);
        assertNull(peekNext());
        assertFalse(back.isFinishing());
    }
}
