package com.selsatec.android;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selsatec.framework.dto.DataFromClient;
import com.selsatec.framework.dto.DataFromServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * 一个HTTP REST服务：把DataFromClient以JSON（Content-Type: application/json）POST到
 * “根地址+servlet名”，把服务端返回的JSON {"success":bool,"returnValue":值} 读成DataFromServer.
 * <p>
 * 返回值为JSON字符串时returnValue是该字符串，为其它JSON值时是它的JSON文本.
 */
public class HttpService4A
{
	private static final String TAG = HttpService4A.class.getSimpleName();

	/** 连接和读取超时（毫秒） */
	private static final int TIMEOUT = 20000;

	private final String httpRootURL;
	private final String servletName;

	/**
	 * @param serviceName 服务名
	 * @param httpRootURL 服务根地址，如：http://127.0.0.1:8455/rainbowchat/
	 * @param servletName 根地址下的servlet名，如：rest_post
	 */
	public HttpService4A(String serviceName, String httpRootURL, String servletName)
	{
		this.httpRootURL = httpRootURL;
		this.servletName = servletName;
	}


	/**
	 * 本服务的完整地址：根地址+servlet名.
	 */
	public String getServletRootURL()
	{
		if(httpRootURL == null)
			return null;
		return httpRootURL.endsWith("/") ? httpRootURL + servletName : httpRootURL + "/" + servletName;
	}

	/**
	 * 同步提交数据给服务端（不可在界面线程调用）.
	 *
	 * @return 服务端返回的数据；网络或解析出错时返回失败的DataFromServer，其returnValue为出错原因
	 */
	public DataFromServer sendObjToServer(DataFromClient dfc)
	{
		HttpURLConnection conn = null;
		try
		{
			// The body is encoded once, so its exact byte length is known before connecting.
			byte[] body = new Gson().toJson(dfc).getBytes(StandardCharsets.UTF_8);
			conn = (HttpURLConnection)new URL(getServletRootURL()).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			// The length must equal the bytes written; the body is streamed with Content-Length
			// instead of being buffered.
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();

			int code = conn.getResponseCode();
			// Non-2xx codes become a failed result, not an exception; the error body is not read.
			if(code < 200 || code >= 300)
				return failed("HTTP " + code);

			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int n;
			while((n = in.read(b)) != -1)
				buf.write(b, 0, n);
			in.close();
			// The whole reply is held in memory and decoded as UTF-8.
			return parse(new String(buf.toByteArray(), StandardCharsets.UTF_8));
		}
		catch (Exception e)
		{
			Log.w(TAG, "请求" + getServletRootURL() + "失败：" + e.getMessage(), e);
			// String.valueOf turns a null message into "null".
			return failed(String.valueOf(e.getMessage()));
		}
		finally
		{
			if(conn != null)
				conn.disconnect();
		}
	}

	private static DataFromServer parse(String json)
	{
		// A reply that is not a JSON object throws here, and sendObjToServer catches it as a
		// failure.
		JsonObject o = JsonParser.parseString(json).getAsJsonObject();
		DataFromServer dfs = new DataFromServer();
		JsonElement success = o.get("success");
		// A missing or null success counts as false.
		dfs.setSuccess(success != null && !success.isJsonNull() && success.getAsBoolean());
		JsonElement rv = o.get("returnValue");
		// E.g. "ok" gives ok, {"a":1} gives the text {"a":1}, and 5 gives "5".
		if(rv == null || rv.isJsonNull())
			dfs.setReturnValue(null);
		else if(rv.isJsonPrimitive() && rv.getAsJsonPrimitive().isString())
			dfs.setReturnValue(rv.getAsString());
		else
			dfs.setReturnValue(rv.toString());
		return dfs;
	}

	private static DataFromServer failed(String why)
	{
		DataFromServer dfs = DataFromServer.createDefaultFailed();
		dfs.setReturnValue(why);
		return dfs;
	}
}
