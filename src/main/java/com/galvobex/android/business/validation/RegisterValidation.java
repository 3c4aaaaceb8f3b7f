/*
 * Validates a registration form in order: username, password, code, full name and job title, then
 * hospital and department names for forms that are not invites. The first failing check returns
 * its code and message in a ValidationReturn, and otherwise the verify-OK pair is returned.
 */
package com.galvobex.android.business.validation;

import android.text.TextUtils;

import com.galvobex.android.business.forms.RegisterForm;
import com.galvobex.android.business.validation.common.ValidationCodeDefinition;
import com.galvobex.android.business.validation.common.ValidationReturn;

public class RegisterValidation implements FormValidation {
	private RegisterForm form;

	public RegisterValidation(RegisterForm form) {
		this.form = form;
	}

	@Override
	public ValidationReturn verify() {
		if (TextUtils.isEmpty(form.getUserName())) {
			return new ValidationReturn(
					ValidationCodeDefinition.USERNAME_CANNOT_BE_EMPTY_CODE,
					ValidationCodeDefinition.USERNAME_CANNOT_BE_EMPTY_STRING);
		} else if (!form.getUserName().matches(
				"^((13[0-9])|(17[0-9])|(15[^4,\\D])|(18[0,0-9])|(14[0,0-9]))\\d{8}$")) {
			// Here a pattern failure reports USERNAME_FORMAT_WRONG rather than the LANG code used
			// by login and reset, and no separate length check follows.
			return new ValidationReturn(
					ValidationCodeDefinition.USERNAME_FORMAT_WRONG_CODE,
					ValidationCodeDefinition.USERNAME_FORMAT_WRONG_STRING);
		} else if (TextUtils.isEmpty(form.getPassword())) {
			return new ValidationReturn(
					ValidationCodeDefinition.PASSWORD_CANNOT_BE_EMPTY_CODE,
					ValidationCodeDefinition.PASSWORD_CANNOT_BE_EMPTY_STRING);
		} else if (!form.getPassword().matches("^[A-Za-z0-9]{8,16}$")) {
			// Same 8 to 16 letters-or-digits rule as the reset form; unlike that form, no
			// repeat-password comparison follows.
			return new ValidationReturn(
					ValidationCodeDefinition.PASSWORD_WRONG_FORMAT_CODE,
					ValidationCodeDefinition.PASSWORD_WRONG_FORMAT_STRING);
		} else if (TextUtils.isEmpty(form.getCode())) {
			return new ValidationReturn(
					ValidationCodeDefinition.CODE_CODE,
					ValidationCodeDefinition.CODE_STRING);
		} else if (TextUtils.isEmpty(form.getFullName())) {
			return new ValidationReturn(
					ValidationCodeDefinition.FULL_NAME_CODE,
					ValidationCodeDefinition.FULL_NAME_STRING);
		}else if (TextUtils.isEmpty(form.getJobTitle())) {
			// A missing job title is reported with the USERNAME_FORMAT_WRONG_JOBTITLE pair.
			return new ValidationReturn(
					ValidationCodeDefinition.USERNAME_FORMAT_WRONG_JOBTITLE_CODE,
					ValidationCodeDefinition.USERNAME_FORMAT_WRONG_JOBTITLE_STRING);
		}else if (!form.isInvite()) {
			// Hospital and department names are required only when isInvite() is false; for an
			// invite, passing the job title check is enough to reach verify OK.
			if (TextUtils.isEmpty(form.getHospitalName())) {
				return new ValidationReturn(
						ValidationCodeDefinition.HOSPITAL_CODE,
						ValidationCodeDefinition.HOSPITAL_STRING);
			} else if (TextUtils.isEmpty(form.getGroupName())) {
				return new ValidationReturn(
						ValidationCodeDefinition.GROUP_NAME_CODE,
						ValidationCodeDefinition.GROUP_NAME_STRING);
			}
		}

		return new ValidationReturn(
				ValidationCodeDefinition.VERIFY_OK_CODE,
				ValidationCodeDefinition.VERIFY_OK_STRING);
	}

}
