// Stand-in for EaseMob SDK's EaseMobException (own code, written from the app's callers).
package com.easemob.exceptions;

/** A failed IM call. */
public class EaseMobException extends Exception {
	private static final long serialVersionUID = 1L;

	public EaseMobException() {
		super();
	}

	public EaseMobException(String message) {
		super(message);
	}
}
