/*
 * Single contract shared by the form validators: verify() checks the wrapped form and returns one
 * ValidationReturn.
 */
package com.galvobex.android.business.validation;

import com.galvobex.android.business.validation.common.ValidationReturn;

public interface FormValidation {
    public ValidationReturn verify();
}
