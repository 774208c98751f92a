/*
 * Posts a string map to a URL through NetTool on a background thread, using the URL as given with
 * no host prefix. Any exception during the post is printed and turns into a null result, which
 * goes to onFailure. A non-null result is parsed as a JSON object. Code 1004 shows a re-login
 * toast and opens the login screen instead of notifying the listener. A parse error toasts the
 * exception and calls onFailure. Any other reply goes to onResponse.
 */
package com.brivetia.terminal20170418.common.http;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.brivetia.hn_heyunwei.activity.LoginActivity;
import com.brivetia.terminal20170418.BaseActivity;
import com.brivetia.terminal20170418.common.utils.Util;

import java.util.Map;

import org.json.JSONObject;

/**
 * 类描述：网络访问的异步线程 post方式,使用netTool工具实现，但不带项目路径
 */
public class HttpTaskNetTool extends AsyncTask<String, String, String> {

	Context ctx;
	String url;
	IHttpListener mIHttpListener;
	Map<String, String> paramsMap;

	public HttpTaskNetTool(final Context ctx,final String url, final Map<String, String> params,
					   final IHttpListener mIHttpListener) {
		this.ctx = ctx;
		this.mIHttpListener = mIHttpListener;
		this.url = url;
		this.paramsMap = params;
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
			 // Parsing happens only when a listener is set, so without one even a 1004 reply opens
			 // no login screen.
			 if (mIHttpListener != null){
				 try {
					 JSONObject j =  new JSONObject(result);
					 // optInt returns 0 when "code" is missing or not numeric, so such replies
					 // pass through to onResponse.
					 int _code = j.optInt("code");
					 if (_code == 1004){
						 // The toast and the login Intent use the static BaseActivity context
						 // rather than ctx, which must therefore be set before any reply arrives.
						 Util.ToastUtil.showToast(BaseActivity.context,"此用户已从其他设备登录，如需继续使用，请重新登录");
						 Intent intent = new Intent(BaseActivity.context, LoginActivity.class);
						 BaseActivity.context.startActivity(intent);
						 return;
					 }
					mIHttpListener.onResponse(result);
				 } catch (Exception e) {
					 Util.ToastUtil.showToast(BaseActivity.context, e.toString());
					 mIHttpListener.onFailure();
				 }
			 }
		}
		super.onPostExecute(result);
	}

}
