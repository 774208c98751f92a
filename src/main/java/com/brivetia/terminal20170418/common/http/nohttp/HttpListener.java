package com.brivetia.terminal20170418.common.http.nohttp;

import com.caldanor.component.nohttp.rest.Response;

/**
 * 请求回调接口
 * 
 * 
 * @param <T>
 *            请求回来的javabeen
 */
public interface HttpListener<T> {

	// 请求成功
	public void onSucceed(int what, Response<T> response);

	// 请求失败
	public void onFailed(int what, Response<T> response);

}
