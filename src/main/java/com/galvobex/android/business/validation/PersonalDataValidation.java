/*
 * Accepts the personal-data form only once its authentication image has been selected. It returns
 * the AUTHENTICATION_IMAGE_NOT_SELECTED pair otherwise, and the verify-OK pair when the image is
 * selected.
 */
package com.galvobex.android.business.validation;

import com.galvobex.android.business.forms.PersonalDataForm;
import com.galvobex.android.business.validation.common.ValidationCodeDefinition;
import com.galvobex.android.business.validation.common.ValidationReturn;

public class PersonalDataValidation implements FormValidation{
	private PersonalDataForm form;

	public PersonalDataValidation(PersonalDataForm form) {
		this.form = form;
	}
		
	@Override
	public ValidationReturn verify() {
		if (!form.isAuthenticationImageSelected())  {
			return new ValidationReturn(
					ValidationCodeDefinition.AUTHENTICATION_IMAGE_NOT_SELECTED_CODE,
					ValidationCodeDefinition.AUTHENTICATION_IMAGE_NOT_SELECTED_STRING);
		} 
		return new ValidationReturn(
				ValidationCodeDefinition.VERIFY_OK_CODE,
				ValidationCodeDefinition.VERIFY_OK_STRING);
	}

}
