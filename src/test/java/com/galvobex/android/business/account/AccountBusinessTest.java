/*
 * Runs registration, SMS codes, sign-in and password reset through AccountBusiness against the
 * backend from BackendTestSupport, blocking on each Result with await(). The helpers build on one
 * another: requestCode asks for a code and reads back what the server recorded, enroll writes a
 * small image file and registers with a fresh code, and login submits a LoginForm. The tests check
 * that only the registered password works, that a mobile registers once, that a code validates
 * only for its own mobile, and that a reset replaces the old password.
 */
package com.galvobex.android.business.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.galvobex.android.BackendTestSupport;
import com.galvobex.android.business.forms.FindPwdForm;
import com.galvobex.android.business.forms.LoginForm;
import com.galvobex.android.business.forms.RegisterForm;
import com.galvobex.android.utils.SharedPreferencesUtil;
import com.galvobex.mshexpress.service.api.user.control.EnrollReturn;
import com.galvobex.mshexpress.service.api.user.group.GroupRoleReturn;
import com.galvobex.mshexpress.service.api.user.control.PasswordChangeReturn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/** Registration, sign-in and password reset through AccountBusiness and the Volley queue. */
@RunWith(RobolectricTestRunner.class)
public class AccountBusinessTest extends BackendTestSupport {

    /**
     * JUnit creates a new test instance per test method, so each test gets its own AccountBusiness
     * bound to the application context.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final AccountBusiness business = new AccountBusiness(context);

    /**
     * Fails the test unless the send reports "SUCCEED". Returns the code the server recorded for
     * this mobile, so no test has to hard-code a code.
     */
    private String requestCode(String mobile) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("mobile", mobile);
        params.put("time", "30");
        Result<GroupRoleReturn> sent = new Result<GroupRoleReturn>();
        business.getValidateCode(params, sent);
        assertEquals("SUCCEED", sent.await().value.getSuccess());
        return server.lastAuthCode(mobile);
    }

    /**
     * Returns the raw success string of ValidateCode, which the tests expect to be "SUCCEED" or
     * "FAILED".
     */
    private String validate(String mobile, String code) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("mobile", mobile);
        params.put("code", code);
        Result<GroupRoleReturn> result = new Result<GroupRoleReturn>();
        business.ValidateCode(params, result);
        return result.await().value.getSuccess();
    }

    /**
     * The image file is rewritten on every call with the same five bytes. The first test relies on
     * that count when it checks the stored certificate length.
     */
    private void enroll(String mobile, String password) throws IOException {
        File photo = new File(context.getCacheDir(), "AUTHENTICATION.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[] {(byte) 0xff, (byte) 0xd8, 1, 2, 3});
        }
        RegisterForm form = new RegisterForm();
        form.setUserName(mobile);
        form.setPassword(password);
        // A code is requested just before registering, so the form carries one the server issued
        // for this exact mobile.
        form.setCode(requestCode(mobile));
        form.setFullName("张三");
        form.setJobTitle("主治医师");
        form.setHospitalName("协和医院");
        form.setGroupName("心内科");
        form.setGroupid("0");
        form.setHospId("0");
        form.setAuthenticationImagePath(photo.getPath());
        Result<EnrollReturn> result = new Result<EnrollReturn>();
        business.register(form, result);
        assertNull(result.await().error);
        // result.value is read only after await() returned on this Result, so it is already
        // filled. The response must echo the registered mobile.
        assertEquals(mobile, result.value.getSuccess().getMobileNumber());
    }

    private Result<Object> login(String mobile, String password) {
        LoginForm form = new LoginForm();
        form.setUserName(mobile);
        form.setPassword(password);
        Result<Object> result = new Result<Object>();
        business.login(form, result);
        return result.await();
    }

    @Test
    public void registeredUserSignsInWithThatPasswordOnly() throws IOException {
        enroll("13800000001", "abcd1234");
        // The certificate stored for the new user must be exactly the five bytes enroll wrote,
        // which shows the file reached the server unchanged.
        assertEquals(5, server.store().certificate(server.store().userByMobile("13800000001").getId()).data.length);

        // The wrong password differs only by one trailing character, and it must still be refused
        // with the user-facing message.
        Result<Object> wrong = login("13800000001", "abcd12345");
        assertEquals("用户名或密码错误", wrong.error.getMessage());

        Result<Object> right = login("13800000001", "abcd1234");
        assertNull(right.error);
        // A successful login stores the uid as a string under USER_UID and some chat user name
        // under USER_CHATUSER_USERNAME in shared preferences.
        assertEquals(server.store().userByMobile("13800000001").getId() + "",
                SharedPreferencesUtil.getData(context, "USER_UID", ""));
        assertNotNull(SharedPreferencesUtil.getData(context, "USER_CHATUSER_USERNAME", null));
    }

    @Test
    public void aSecondEnrollOfTheSameMobileIsRefused() throws IOException {
        // The second attempt reuses the mobile with a fixed code "1" and no group or hospital ids.
        // Only the refusal message is checked, and it must name the already-registered mobile.
        enroll("13800000002", "abcd1234");
        RegisterForm form = new RegisterForm();
        form.setUserName("13800000002");
        form.setPassword("abcd1234");
        form.setCode("1");
        form.setFullName("李四");
        form.setJobTitle("医师");
        form.setHospitalName("协和医院");
        form.setGroupName("心内科");
        form.setAuthenticationImagePath(new File(context.getCacheDir(), "AUTHENTICATION.jpg").getPath());
        Result<EnrollReturn> result = new Result<EnrollReturn>();
        business.register(form, result);
        assertEquals("注册失败，该手机号已被注册", result.await().error.getMessage());
    }

    @Test
    public void aCodeValidatesOnlyForItsMobile() {
        // Validating the code for another mobile is tried first. Since the right mobile still gets
        // "SUCCEED" afterwards, the failed try on another number must not use up the code.
        String code = requestCode("13800000003");
        assertEquals("FAILED", validate("13800000004", code));
        assertEquals("SUCCEED", validate("13800000003", code));
    }

    @Test
    public void passwordResetWithAnSmsCode() throws IOException {
        // The reset uses a newly requested code. Afterwards the old password must fail and the new
        // one must work.
        enroll("13800000005", "abcd1234");
        FindPwdForm form = new FindPwdForm();
        form.setUserName("13800000005");
        form.setPassword("newpass99");
        form.setRePwd("newpass99");
        form.setCode(requestCode("13800000005"));
        Result<PasswordChangeReturn> reset = new Result<PasswordChangeReturn>();
        business.updatePassword(form, reset);
        assertNull(reset.await().error);

        assertEquals("用户名或密码错误", login("13800000005", "abcd1234").error.getMessage());
        assertNull(login("13800000005", "newpass99").error);
    }
}
