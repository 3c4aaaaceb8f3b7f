/*
 * Network-layer error type that carries a numeric code and a message through the DirectorError
 * base.
 */
package com.galvobex.android.network.error;

import com.galvobex.android.ui.error.DirectorError;

public class NetworkError extends DirectorError{
	private static final long serialVersionUID = -3876214091821522714L;

	public NetworkError(int errorCode, String errorMessage) {
		super(errorCode, errorMessage);
	}
	
}
