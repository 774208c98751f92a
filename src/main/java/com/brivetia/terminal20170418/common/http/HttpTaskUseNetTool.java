/*
 * Posts a string map through NetTool on a background thread and screens the reply before passing
 * it on. The four-argument constructor prefixes paths with the configured host, port and
 * workplace; the five-argument one keeps the URL as given. Post exceptions turn into a null result
 * and onFailure. A non-null result is parsed as JSON. Code 1004 shows a re-login toast and opens
 * the login screen without notifying the listener, a parse failure toasts the error and calls
 * onFailure, and any other reply goes to onResponse.
 */
package com.brivetia.terminal20170418.common.http;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.brivetia.hn_heyunwei.activity.LoginActivity;
import com.brivetia.terminal20170418.BaseActivity;
import com.brivetia.terminal20170418.UrlConfig2017;
import com.brivetia.terminal20170418.common.utils.Util;

import java.util.Map;

import org.json.JSONObject;

/**
 * 类描述：网络访问的异步线程 post方式,使用netTool工具实现
 */
public class HttpTaskUseNetTool extends AsyncTask<String, String, String> {

	Context ctx;
	String url;
	IHttpListener mIHttpListener;
	Map<String, String> paramsMap;

	public HttpTaskUseNetTool(final Context ctx,final String url, final Map<String, String> params,
					   final IHttpListener mIHttpListener) {
		this.ctx = ctx;
		this.mIHttpListener = mIHttpListener;
		this.url = url;
		this.paramsMap = params;
		// startsWith("http") also matches "https", so full HTTP and HTTPS URLs are kept, while a
		// path such as "/x" gets the prefix. A null url throws here.
		if (!url.startsWith("http")){
			this.url = "http://" + UrlConfig2017.ip + ":" + UrlConfig2017.port + UrlConfig2017.workplace + this.url;
		}
	}

	/**
	 *只传url 不加项目名
	 * @param ctx
	 * @param url
	 * @param params
	 * @param mIHttpListener
	 * @param a
	 */
	public HttpTaskUseNetTool(final Context ctx, final String url, final Map<String, String> params, final IHttpListener mIHttpListener, int a) {
		// The int argument only selects this overload; the URL is stored exactly as passed, with
		// no prefix.
		this.ctx = ctx;
		this.mIHttpListener = mIHttpListener;
		this.url = url;
		this.paramsMap = params;
		this.url = url;
		Log.e("url",url);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(String... params) {
		String response = null;
		try {
			response = NetTool.doPost(url, paramsMap,ctx);
		}catch (Exception e){
			e.printStackTrace();
		}
		return response;
	}

	@Override
	protected void onPostExecute(String result) {
		if (result == null) {
			if (mIHttpListener != null){
				mIHttpListener.onFailure();
			}	
		} else{
			 // Unlike HttpTaskNetTool, parsing runs even when there is no listener, so a 1004
			 // reply always opens the login screen.
			 try {
				 JSONObject j =  new JSONObject(result);
				 int _code = j.optInt("code");
				 // optInt gives 0 for a missing or non-numeric code, so only an exact 1004 takes
				 // this branch; a reply such as {"code":1004} never reaches onResponse.
				 if (_code == 1004){
					 Util.ToastUtil.showToast(BaseActivity.context,"此用户已从其他设备登录，如需继续使用，请重新登录");
					 Intent intent = new Intent(BaseActivity.context, LoginActivity.class);
					 BaseActivity.context.startActivity(intent);
					 return;
				 }
				 if (mIHttpListener != null){
					mIHttpListener.onResponse(result);
				 }
			 } catch (Exception e) {
				 // A reply that is not a JSON object, such as plain text, lands here and is shown
				 // to the user as an exception string.
				 Util.ToastUtil.showToast(BaseActivity.context, e.toString());
				 if (mIHttpListener != null){
					mIHttpListener.onFailure();
				 }
			 }
		}
		super.onPostExecute(result);
	}

}
