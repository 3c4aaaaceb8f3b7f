/*
 * Validates a login form with the same three username checks as the password-reset form, then only
 * requires a non-empty password, with no pattern or length rule on it. The first failing check
 * returns its code and message, and otherwise the verify-OK pair is returned.
 */
package com.galvobex.android.business.validation;

import android.text.TextUtils;

import com.galvobex.android.business.forms.LoginForm;
import com.galvobex.android.business.validation.common.ValidationCodeDefinition;
import com.galvobex.android.business.validation.common.ValidationReturn;

public class LoginValidation implements FormValidation {
	private LoginForm loginForm;

	public LoginValidation(LoginForm loginForm) {
		this.loginForm = loginForm;
	}

	@Override
	public ValidationReturn verify() {
		// Null counts as empty here, so the later matches() and length() calls only ever see a
		// non-empty username.
		if (TextUtils.isEmpty(loginForm.getUserName())) {
			return new ValidationReturn(
					ValidationCodeDefinition.USERNAME_CANNOT_BE_EMPTY_CODE,
					ValidationCodeDefinition.USERNAME_CANNOT_BE_EMPTY_STRING);
		}else if (!loginForm.getUserName().matches(
				"^((13[0-9])|(17[0-9])|(15[^4,\\D])|(18[0,0-9])|(14[0,0-9]))\\d{8}$")) {
			// A pattern failure reports the LANG code, the same as in the password-reset
			// validator.
			return new ValidationReturn(
					ValidationCodeDefinition.USERNAME_FORMAT_WRONG_LANG_CODE,
					ValidationCodeDefinition.USERNAME_FORMAT_WRONG_LANG_STRING);
		}else if (loginForm.getUserName().length() != 11) {
			return new ValidationReturn(
					ValidationCodeDefinition.USERNAME_FORMAT_WRONG_CODE,
					ValidationCodeDefinition.USERNAME_FORMAT_WRONG_STRING);
		}else if (TextUtils.isEmpty(loginForm.getPassword())) {
			return new ValidationReturn(
					ValidationCodeDefinition.PASSWORD_CANNOT_BE_EMPTY_CODE,
					ValidationCodeDefinition.PASSWORD_CANNOT_BE_EMPTY_STRING);
		}

		return new ValidationReturn(
				ValidationCodeDefinition.VERIFY_OK_CODE,
				ValidationCodeDefinition.VERIFY_OK_STRING);
	}

}
