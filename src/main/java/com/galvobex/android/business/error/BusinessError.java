/*
 * Adds an error type for the business layer that passes its code and message unchanged to
 * DirectorError.
 */
package com.galvobex.android.business.error;

import com.galvobex.android.ui.error.DirectorError;

public class BusinessError extends DirectorError {

	private static final long serialVersionUID = -3876214091821522714L;

	public BusinessError(int code, String message) {
		super(code, message);
	}

}
