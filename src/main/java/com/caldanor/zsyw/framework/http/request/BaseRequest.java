package com.caldanor.zsyw.framework.http.request;

import com.caldanor.zsyw.framework.http.response.model.Response;

import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

/**
 * 请求基类：在线程中执行，按 requestType 走 HTTP 或 webservice，结果交给 requestCallback。
 * 默认实现为对 uriStr 的 HTTP GET，子类按需覆盖各 build 方法。
 */
public class BaseRequest implements Runnable, Serializable {
	private static final long serialVersionUID = 1L;

	/** 执行模式 */
	public enum RequestType {
		HTTP, WEBSERVICE
	}

	protected String uriStr;
	protected HttpRequestBase request = null;
	protected RequestCallback requestCallback = null;
	protected RequestType requestType = RequestType.HTTP;
	/** webservice 命名空间 */
	protected String serviceNameSpace;
	/** 应用发布的服务器基址 */
	protected String serviceUrl;
	/** 连接超时（毫秒） */
	protected int connectTimeout = 30000;
	/** 读取超时（毫秒） */
	protected int readTimeout = 30000;

	@Override
	public void run() {
		// Every exception is routed to onFail, including the unsupported webservice case.
		// requestCallback must be set before run, or a NullPointerException from onFail escapes
		// the thread.
		try {
			if (requestType == RequestType.WEBSERVICE) {
				String result = buildAndExecuteWebServiceRequest();
				Response response = new Response();
				response.setResponseAsString(result);
				requestCallback.onSuccess(response);
			} else {
				responseProcess(buildAndExecuteHttpRequest());
			}
		} catch (Exception e) {
			requestCallback.onFail(e);
		}
	}

	/**
	 * 创建并执行webService请求，返回结果字符串
	 */
	protected String buildAndExecuteWebServiceRequest() throws Exception {
		// Subclasses running in WEBSERVICE mode must override this. Otherwise run reports this
		// exception through onFail.
		throw new UnsupportedOperationException("webservice request is not supported by " + getClass().getSimpleName());
	}

	/**
	 * 组装webService接口参数
	 */
	protected Map<String, String> buildWebServiceRequest() {
		return new HashMap<String, String>();
	}

	/**
	 * 创建并执行连接请求
	 */
	protected HttpResponse buildAndExecuteHttpRequest() throws ClientProtocolException, IOException, Exception {
		// A new client is created per request. Both timeouts are in milliseconds, 30000 by default
		// (30 s).
		DefaultHttpClient client = new DefaultHttpClient();
		HttpConnectionParams.setConnectionTimeout(client.getParams(), connectTimeout);
		HttpConnectionParams.setSoTimeout(client.getParams(), readTimeout);
		return client.execute(buildHttpUriRequest());
	}

	/**
	 * 创建连接
	 */
	protected HttpUriRequest buildHttpUriRequest() throws Exception {
		// The request is kept so getRequest can return it, e.g. to abort it. It stays null until
		// an HTTP request is built.
		request = new HttpGet(uriStr);
		return request;
	}

	/**
	 * 回调
	 */
	protected void responseProcess(HttpResponse httpResponse) throws Exception {
		// The body is not read here. Response reads it lazily in asString.
		requestCallback.onSuccess(new Response(httpResponse));
	}

	public HttpUriRequest getRequest() {
		return request;
	}

	public void setRequestType(RequestType requestType) {
		this.requestType = requestType;
	}

	public void setServiceNameSpace(String serviceNameSpace) {
		this.serviceNameSpace = serviceNameSpace;
	}

	public void setServiceUrl(String serviceUrl) {
		this.serviceUrl = serviceUrl;
	}
}
