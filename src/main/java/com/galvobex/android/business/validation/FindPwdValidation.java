/*
 * Checks a password-reset form in a fixed order: username empty, username pattern, username
 * length, password empty, password pattern, repeat password, then code empty. The first check that
 * fails returns its code and message in a ValidationReturn, and the verify-OK pair is returned
 * only when all checks pass.
 */
package com.galvobex.android.business.validation;

import android.text.TextUtils;

import com.galvobex.android.business.forms.FindPwdForm;
import com.galvobex.android.business.validation.common.ValidationCodeDefinition;
import com.galvobex.android.business.validation.common.ValidationReturn;

public class FindPwdValidation implements FormValidation {
	private FindPwdForm form;

	public FindPwdValidation(FindPwdForm form) {
		this.form = form;
	}

	@Override
	public ValidationReturn verify() {
		// TextUtils.isEmpty is true for null as well as for "", so a null username stops here and
		// matches() is never called on it.
		if (TextUtils.isEmpty(form.getUserName())) {
			return new ValidationReturn(
					ValidationCodeDefinition.USERNAME_CANNOT_BE_EMPTY_CODE,
					ValidationCodeDefinition.USERNAME_CANNOT_BE_EMPTY_STRING);
		} else if (!form.getUserName().matches(
				"^((13[0-9])|(17[0-9])|(15[^4,\\D])|(18[0,0-9])|(14[0,0-9]))\\d{8}$")) {
			// Reached when the username is not 13, 14, 15, 17 or 18, then one character from the
			// bracketed class, then eight digits. For example "13812345678" passes, and
			// "15412345678" fails because after 15 the class excludes 4.
			return new ValidationReturn(
					ValidationCodeDefinition.USERNAME_FORMAT_WRONG_LANG_CODE,
					ValidationCodeDefinition.USERNAME_FORMAT_WRONG_LANG_STRING);
		} else if (form.getUserName().length() != 11) {
			return new ValidationReturn(
					ValidationCodeDefinition.USERNAME_FORMAT_WRONG_CODE,
					ValidationCodeDefinition.USERNAME_FORMAT_WRONG_STRING);
		} else if (TextUtils.isEmpty(form.getPassword())) {
			return new ValidationReturn(
					ValidationCodeDefinition.PASSWORD_CANNOT_BE_EMPTY_CODE,
					ValidationCodeDefinition.PASSWORD_CANNOT_BE_EMPTY_STRING);
		} else if (!form.getPassword().matches("^[A-Za-z0-9]{8,16}$")) {
			// The password must be 8 to 16 ASCII letters or digits: "abc12345" passes, while
			// "abc1234" (7 characters) and "abc_12345" fail.
			return new ValidationReturn(
					ValidationCodeDefinition.PASSWORD_WRONG_FORMAT_CODE,
					ValidationCodeDefinition.PASSWORD_WRONG_FORMAT_STRING);
		} else if (!form.getRePwd().equals(form.getPassword())) {
			return new ValidationReturn(
					ValidationCodeDefinition.REPEAT_PASSWORD_WRONG_CODE,
					ValidationCodeDefinition.REPEAT_PASSWORD_WRONG_STRING);
		} else if (TextUtils.isEmpty(form.getCode())) {
			return new ValidationReturn(
					ValidationCodeDefinition.CODE_CODE,
					ValidationCodeDefinition.CODE_STRING);
		}
		return new ValidationReturn(
				ValidationCodeDefinition.VERIFY_OK_CODE,
				ValidationCodeDefinition.VERIFY_OK_STRING);
	}

}
