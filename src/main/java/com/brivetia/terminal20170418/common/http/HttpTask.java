/*
 * Sends a parameter map as a JSON POST body on a background thread and reports the result to a
 * listener on the main thread. The constructor prefixes the given path with the configured host,
 * port and workplace. doInBackground serializes the map with the shared Gson and posts it.
 * onPostExecute routes a null result to onFailure and anything else to onResponse.
 */
package com.brivetia.terminal20170418.common.http;

import android.content.Context;
import android.os.AsyncTask;

import cn.trinea.android.common.util.HttpUtils;

import com.google.gson.Gson;
import com.brivetia.terminal20170418.UrlConfig2017;
import com.brivetia.terminal20170418.common.utils.MyTools;

import java.util.Map;

/**
 * 类描述：网络访问的异步线程 post方式，参数以JSON提交
 */
public class HttpTask extends AsyncTask<String, String, String> {

	Context ctx;
	String url;
	IHttpListener mIHttpListener;
	Map<String, Object> paramsMap;

	public HttpTask(Context ctx, String url, Map<String, Object> params,
					IHttpListener mIHttpListener) {
		this.ctx = ctx;
		this.mIHttpListener = mIHttpListener;
		this.url = url;
		this.paramsMap = params;
		this.url = "http://" + UrlConfig2017.ip + ":" + UrlConfig2017.port + UrlConfig2017.workplace + this.url;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(String... params) {
		String response = null;
		Gson gson = MyTools.getGson();
		// The execute() arguments are ignored; only the map given to the constructor is sent.
		response = HttpUtils.httpPostString(url, gson.toJson(paramsMap));
		return response;
	}

	@Override
	protected void onPostExecute(String result) {
		// Only null counts as failure, so an empty body still reaches onResponse. With no
		// listener, the result is dropped.
		if (result == null) {
			if (mIHttpListener != null){
				mIHttpListener.onFailure();
			}	
		} else{
			 if (mIHttpListener != null){
					mIHttpListener.onResponse(result);
			 }
		}
		super.onPostExecute(result);
	}

}
