/*
 * Stand-in for the EaseMob chat SDK's com.easemob.exceptions.EaseMobException, which no package
 * registry serves. Thrown by the stand-in chat server when a request cannot be done (unknown group,
 * not logged in, ...).
 */
package com.easemob.exceptions;

public class EaseMobException extends Exception {

	private static final long serialVersionUID = 1L;

	private int errorCode = -1;

	public EaseMobException() {
		super();
	}

	public EaseMobException(String message) {
		super(message);
	}

	public EaseMobException(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
