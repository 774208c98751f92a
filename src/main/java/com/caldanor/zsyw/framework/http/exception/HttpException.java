/*
 * Carries a numeric state code from the request layer up to RequestCallback.onFail, together with
 * an optional message, cause and the HttpUriRequest involved.
 */
package com.caldanor.zsyw.framework.http.exception;

import org.apache.http.client.methods.HttpUriRequest;

/**
 * 处理http/https请求发生异常的异常捕捉类
 */
public class HttpException extends BaseException {
	private static final long serialVersionUID = -497244674482523810L;

	/**
	 * Stays null when the exception is built with a constructor that takes no request.
	 */
	private HttpUriRequest httpUriRequest = null;

	/**
	 * State codes passed to BaseException. AsyncHttpRequest.run picks one for each caught
	 * exception type; for example, IO_EXCEPTION covers an IllegalArgumentException, a non-200
	 * status and any other IOException.
	 */
	public static final int UNSUPPORTED_ENCODEING_EXCEPTION = 6; // 编码错误
	public static final int CLIENT_PROTOL_EXCEPTION = 7; // 客户端协议异常
	public static final int IO_EXCEPTION = 8;// 流异常，数据传输或解析异常
	public static final int EXCEPTION = 9;// 通过以上未能捕获的异常

	/**
	 * Connection-level codes. run uses CONNECT_EXCEPTION for a refused host, and
	 * SOCKET_TIMEOUT_EXCEPTION for both connect and read timeouts.
	 */
	public static final int SERVER_CLOSED_EXCEPTION = 1;// 服务器关闭等不可知异常
	public static final int CONNECT_EXCEPTION = 2;// 服务器关闭等不可知异常
	public static final int SOCKET_EXCEPTION = 3;
	public static final int BIND_EXCEPTION = 4;
	public static final int CONNECT_TIMEOUT_EXCEPTION = 5;// 连接异常
	public static final int SOCKET_TIMEOUT_EXCEPTION = 6;// 连接异常

	
	public HttpException(int stateCode) {
		super(stateCode);
	}
	
	public HttpException(int stateCode, String errorMessage) {
		super(stateCode, errorMessage);
	}

	public HttpException(int stateCode, String errorMessage, Throwable throwable,
			HttpUriRequest httpUriRequest) {
		super(stateCode, errorMessage, throwable);
		this.httpUriRequest = httpUriRequest;
	}

	public HttpException(int stateCode, String errorMessage,
			HttpUriRequest httpUriRequest) {
		super(stateCode, errorMessage);
		this.httpUriRequest = httpUriRequest;
	}
	
	public HttpException(int stateCode, Throwable throwable) {
		super(stateCode, throwable);
	}
	
	public HttpUriRequest getHttpUriRequest() {
		return httpUriRequest;
	}

	public void setHttpUriRequest(HttpUriRequest httpUriRequest) {
		this.httpUriRequest = httpUriRequest;
	}
}
