/*
 * Posts a prebuilt text body to a URL, retrying on socket timeouts, and hands the reply to a
 * listener. doInBackground calls sendTxt and turns any exception into a null result, which goes to
 * onFailure; otherwise onResponse gets the body. sendTxt takes an HTTP or HTTPS connection from
 * NoHttpCallBack, sets POST, timeouts and headers, writes the bytes and reads a 200 reply line by
 * line. Each timeout retries on a new connection. The third timeout calls AppManager's
 * finishAllActivity, opens the login screen with changeIpFlag set, and rethrows.
 */
package com.brivetia.terminal20170418.common.http;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.selsatec.android.AppManager;
import com.brivetia.hn_heyunwei.activity.LoginActivity;
import com.brivetia.hn_heyunwei.nohttp.NoHttpCallBack;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URLConnection;

import javax.net.ssl.HttpsURLConnection;

public class HttpTaskStr extends AsyncTask<String, String, String> {

	Context ctx;
	String url,jsonStr;
	IHttpListener mIHttpListener;
	/**
	 * 超时
	 */
	private static final int TIMEOUT = 5 * 1000;
	/**
	 * 读取超时
	 */
	private static final int READ_TIMEOUT = 5 * 1000;
	//重试次数
	private static final int RETRY_TIME = 3;

	public HttpTaskStr(Context ctx, String url, String jsonStr,
					   IHttpListener mIHttpListener) {
		this.ctx = ctx;
		this.mIHttpListener = mIHttpListener;
		this.url = url;
		this.jsonStr = jsonStr;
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
			// A null jsonStr throws inside sendTxt at getBytes; the exception is caught here and
			// ends as onFailure.
			response = sendTxt(url, jsonStr, "UTF-8");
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
			if (mIHttpListener != null){
				mIHttpListener.onResponse(result);
			}
		}
		super.onPostExecute(result);
	}

	private String sendTxt(String urlPath, String txt, String encoding) throws Exception {
		// Content-Length must be a byte count, not a character count: two CJK characters encode to
		// six bytes in UTF-8.
		byte[] sendData = txt.getBytes();//得到指定长度字节类型的数据量
		int time = 0;
		// A fresh connection object is created for each retry.
		URLConnection conn = NoHttpCallBack.creatHttpConnect(urlPath);
		// Only a 200 reply reaches the return, since other outcomes throw. A 200 with an empty
		// body therefore returns "" and goes to onResponse.
		String responseBody = "";
		while(true){
			try {
				// The cast must match the scheme that NoHttpCallBack reports for the URL; the same
				// check is repeated wherever a method exists only on the typed connection.
				if(NoHttpCallBack.isHttpsConnect(urlPath)){
					((HttpsURLConnection) conn).setRequestMethod("POST");
				}else{
					((HttpURLConnection) conn).setRequestMethod("POST");
				}
				conn.setConnectTimeout(TIMEOUT);
				conn.setReadTimeout(READ_TIMEOUT);
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "text/xml");
				conn.setRequestProperty("Charset", encoding);
				conn.setRequestProperty("Content-Length",String.valueOf(sendData.length));//指定长度
				// Writing the body must come before getResponseCode, which sends the request and
				// waits for the reply.
				OutputStream outStream = conn.getOutputStream();
				outStream.write(sendData);//把sendData 写入此输出流并强制执行从此流向连接的输出流写入所有缓冲的数据
				outStream.flush();//刷新此输出流并强制写出所有缓冲的输出字节
				outStream.close();//关闭此输出流并释放与此流有关的所有系统资
				int code;
				if(NoHttpCallBack.isHttpsConnect(urlPath)){
					code = ((HttpsURLConnection) conn).getResponseCode();
				}else{
					code = ((HttpURLConnection) conn).getResponseCode();
				}
				// A non-200 status throws an Exception whose message is the code joined to the
				// status text, such as 404 then Not Found. It is not a SocketTimeoutException, so
				// it is never retried and ends as onFailure.
				if (code == 200) {
					BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream(), encoding));
					StringBuilder sb = new StringBuilder();
					String retData = null;
					// readLine strips line breaks, so a multi-line reply is joined into one line.
					while ((retData = in.readLine()) != null) {//转换为字符串转换为UTF-8
						sb.append(retData);
					}
					in.close();
					responseBody = sb.toString();
				} else {
					if(NoHttpCallBack.isHttpsConnect(urlPath)){
						throw new Exception(code+""+((HttpsURLConnection) conn).getResponseMessage());
					}else{
						throw new Exception(code +""+ ((HttpURLConnection) conn).getResponseMessage());
					}
				}
				break;
			} catch (SocketTimeoutException e) {
				// Trace: the first timeout sets time to 1 and the second to 2, and both retry. The
				// third sets it to 3, which reaches RETRY_TIME and ends the loop.
				time ++;
				if(time>=RETRY_TIME){
					// The redirect happens only when ctx is an Activity that is not already
					// finishing; in every other case the timeout is just rethrown.
					if(ctx instanceof Activity &&  !((Activity)ctx).isFinishing()){
						((Activity)ctx).finish();
						AppManager.getAppManager().finishAllActivity();
						Intent intent = new Intent(ctx,LoginActivity.class);
						intent.putExtra("changeIpFlag", true);
						ctx.startActivity(intent);
					}
					throw e;
				}
				// The timed-out connection is replaced before the next attempt.
				conn = NoHttpCallBack.creatHttpConnect(urlPath);
				try {
					// The loop waits 100 ms between attempts; an interrupt ends that wait early,
					// and the retry still goes ahead.
					Thread.sleep(100);
				} catch (InterruptedException e1) {
				}
				if(time<RETRY_TIME){
					continue;
				}
			}
			break;
		}

		return responseBody;
	}

}
