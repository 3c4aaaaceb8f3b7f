/*
 * Runs the login, registration and password-reset validators on filled-in forms, and checks the
 * first rule each one reports through its return code. The register test reuses one form and
 * changes a field between calls. This shows the checks run in order: the password rule comes
 * before the hospital rule, and invited users are excused from the hospital rule. A fresh
 * validator is built around the form for each call.
 */
package com.galvobex.android.business.validation;

import static org.junit.Assert.assertEquals;

import com.galvobex.android.business.forms.FindPwdForm;
import com.galvobex.android.business.forms.LoginForm;
import com.galvobex.android.business.forms.RegisterForm;
import com.galvobex.android.business.validation.common.ValidationCodeDefinition;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FormValidationTest {

    @Test
    public void loginRejectsANumberThatIsNotAMobile() {
        LoginForm form = new LoginForm();
        // Eleven digits but not in mobile form, so the check goes beyond length.
        form.setUserName("12345678901");
        form.setPassword("abcd1234");
        assertEquals(ValidationCodeDefinition.USERNAME_FORMAT_WRONG_LANG_CODE,
                new LoginValidation(form).verify().getReturnCode());
    }

    @Test
    public void registerRejectsAShortPasswordAndLetsInvitedUsersSkipTheHospital() {
        RegisterForm form = new RegisterForm();
        form.setUserName("13800000001");
        // Five characters, while every other field is valid, so the password rule is the one
        // reported.
        form.setPassword("abc12");
        form.setCode("1234");
        form.setFullName("张三");
        form.setJobTitle("主任医师");
        assertEquals(ValidationCodeDefinition.PASSWORD_WRONG_FORMAT_CODE,
                new RegisterValidation(form).verify().getReturnCode());

        form.setPassword("abcd1234");
        // With a valid password, the next failure is the hospital, which was never set on the
        // form.
        assertEquals(ValidationCodeDefinition.HOSPITAL_CODE,
                new RegisterValidation(form).verify().getReturnCode());
        // Invited users pass with no hospital at all.
        form.setInvite(true);
        assertEquals(ValidationCodeDefinition.VERIFY_OK_CODE,
                new RegisterValidation(form).verify().getReturnCode());
    }

    @Test
    public void findPwdRejectsARepeatThatDiffers() {
        FindPwdForm form = new FindPwdForm();
        form.setUserName("13800000001");
        form.setPassword("abcd1234");
        // Differs from the password only by one trailing character.
        form.setRePwd("abcd12345");
        form.setCode("1234");
        assertEquals(ValidationCodeDefinition.REPEAT_PASSWORD_WRONG_CODE,
                new FindPwdValidation(form).verify().getReturnCode());
    }
}
