package com.galvobex.android.ui.error;

/**
 * Error reported to director and business callbacks: a numeric code and a message for the user.
 */
public class DirectorError extends Exception {

	private static final long serialVersionUID = 4529176368215410093L;

	private final int code;

	public DirectorError(int code, String message) {
		super(message);
		this.code = code;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "(" + code + "): " + getMessage();
	}
}
