package com.brivetia.terminal20170418.common.http;

/**
 * 请求返回的接口 {@link #onResponse(String)}：成功的返回
 * {@link #onFailure()}：失败的返回
 * 
 * 
 */
public interface IHttpListener {

	void onResponse(String response);

	void onFailure();

}
