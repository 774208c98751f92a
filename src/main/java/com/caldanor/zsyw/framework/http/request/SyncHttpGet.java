/*
 * Declares only a serialization id; all its behavior comes from BaseRequest.
 */
package com.caldanor.zsyw.framework.http.request;

/**
 * 
 * HTTP Get 同步请求
 * 
 */
public class SyncHttpGet extends BaseRequest {
	private static final long serialVersionUID = -7690078845843324399L;
}
