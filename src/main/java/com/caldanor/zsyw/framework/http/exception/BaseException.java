package com.caldanor.zsyw.framework.http.exception;

/**
 * 带状态码的异常基类
 */
public class BaseException extends Exception {
	private static final long serialVersionUID = 1L;

	private int stateCode;

	/**
	 * Without a message, getMessage returns null and only the state code is kept.
	 */
	public BaseException(int stateCode) {
		this.stateCode = stateCode;
	}

	public BaseException(int stateCode, String errorMessage) {
		super(errorMessage);
		this.stateCode = stateCode;
	}

	public BaseException(int stateCode, String errorMessage, Throwable throwable) {
		super(errorMessage, throwable);
		this.stateCode = stateCode;
	}

	/**
	 * With only a cause, the message becomes the cause's toString.
	 */
	public BaseException(int stateCode, Throwable throwable) {
		super(throwable);
		this.stateCode = stateCode;
	}
}
