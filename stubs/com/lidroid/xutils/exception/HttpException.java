// Stand-in for xUtils 2's HttpException (own code).
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
	private static final long serialVersionUID = 1L;

	private final int exceptionCode;

	public HttpException(int exceptionCode, String msg) {
		super(msg);
		this.exceptionCode = exceptionCode;
	}

	/** The HTTP status, or 0 when the request failed before a status arrived. */
	public int getExceptionCode() {
		return exceptionCode;
	}
}
