/*
 * Test helper that enrols doctors through AccountBusiness.register with a fixed image, code and
 * password, and signs them in through AccountBusiness.login. enroll returns the id from the
 * registration response, and login asserts that no error came back.
 */
package com.galvobex.android.business.account;

import static org.junit.Assert.assertNull;

import android.content.Context;

import com.galvobex.android.BackendTestSupport.Result;
import com.galvobex.android.business.forms.LoginForm;
import com.galvobex.android.business.forms.RegisterForm;
import com.galvobex.mshexpress.service.api.user.control.EnrollReturn;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Enrols doctors through AccountBusiness.register and signs them in through AccountBusiness.login. */
class Doctors {

    /**
     * enroll and login both use this value, so any doctor enrolled here can be logged in by mobile
     * alone.
     */
    static final String PASSWORD = "abcd1234";

    private final Context context;
    private final AccountBusiness account;

    Doctors(Context context) {
        this.context = context;
        this.account = new AccountBusiness(context);
    }

    /** Registers the mobile in department group groupId (0 = none) and returns the new user's id. */
    long enroll(String mobile, String fullName, String hospName, long groupId) throws IOException {
        // The same cache file is overwritten on each call with three fixed bytes.
        File photo = new File(context.getCacheDir(), "AUTHENTICATION.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[] {(byte) 0xff, (byte) 0xd8, 1});
        }
        RegisterForm form = new RegisterForm();
        form.setUserName(mobile);
        form.setPassword(PASSWORD);
        // The code is fixed at "1" instead of being requested, yet enroll asserts that
        // registration returns no error.
        form.setCode("1");
        form.setFullName(fullName);
        form.setJobTitle("主治医师");
        form.setHospitalName(hospName);
        form.setGroupName("科室");
        form.setGroupid(groupId + "");
        form.setHospId("0");
        form.setAuthenticationImagePath(photo.getPath());
        Result<EnrollReturn> result = new Result<EnrollReturn>();
        account.register(form, result);
        assertNull(result.await().error);
        // The id comes from the registration response, not from a store lookup.
        return result.value.getSuccess().getId();
    }

    void login(String mobile) {
        LoginForm form = new LoginForm();
        form.setUserName(mobile);
        form.setPassword(PASSWORD);
        Result<Object> result = new Result<Object>();
        account.login(form, result);
        assertNull(result.await().error);
    }
}
