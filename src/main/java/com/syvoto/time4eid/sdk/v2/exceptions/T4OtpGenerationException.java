package com.syvoto.time4eid.sdk.v2.exceptions;

/**
 * An exception occurred during the OTP generation.
 *
 */
public class T4OtpGenerationException extends RuntimeException {
	private static final long serialVersionUID = 6553871348179783993L;

	/**
	 * This stays 0 when a constructor without an error code is used.
	 */
	int errorCode;

	public T4OtpGenerationException() {
		super();
	}

	public int getErrorCode() {
		return errorCode;
	}

	public T4OtpGenerationException(String message, Throwable cause) {
		super(message, cause);
	}


	public T4OtpGenerationException(String message) {
		super(message);
	}

	/**
	 * @param errorCode An error code.
	 * @param message   A description of the OTP generation error.
	 */
	public T4OtpGenerationException(Integer errorCode, String message, Throwable cause) {
		super(message, cause);
		// The Integer is unboxed here, so a null errorCode makes this constructor throw
		// NullPointerException.
		this.errorCode = errorCode;
	}

	/**
	 * @param errorCode An error code.
	 * @param message   A description of the OTP generation error.
	 */
	public T4OtpGenerationException(Integer errorCode, String message) {
		super(message);
		// The same unboxing applies: a null errorCode throws NullPointerException.
		this.errorCode = errorCode;
	}

	public T4OtpGenerationException(Throwable cause) {
		super(cause);
	}
}
