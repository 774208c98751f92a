/*
 * Builds the HTTP POST used in HTTP request mode, with connect and read timeouts and the
 * parameters sent as a UTF-8 form body.
 */
package com.caldanor.zsyw.framework.http.request;

import android.content.Context;

import com.caldanor.zsyw.framework.http.request.model.RequestParameter;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;

/**
 * 
 * HTTP Post 请求
 * 
 */
public class AsyncHttpPost extends AsyncHttpRequest {
	private static final long serialVersionUID = 5139886571863034394L;

	public AsyncHttpPost(Context context, String uriStr,
			List<RequestParameter> parameters, RequestCallback requestCallback) {
		super(context, uriStr, parameters, requestCallback);
	}

	/**
	 * Replaces the base builder, so the request built here is the one buildAndExecuteHttpRequest
	 * sends. Headers given to setRequestHeader are not added here. The result is also stored in
	 * the request field that run passes into HttpException.
	 */
	@Override
	protected HttpRequestBase buildHttpUriRequest() throws Exception {
		try {
			request = new HttpPost(uriStr);
			request.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,
					connectTimeout);// 连接超时
			request.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,
					readTimeout); // 读取超时

			// With null or empty parameters the POST goes out with no body. Example: parameters
			// a=1 and b="x y" become the form body a=1&b=x+y.
			if (parameters != null && parameters.size() > 0){
				List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				int len = parameters.size();
				for(int i=0; i<len; i++){
					RequestParameter parameter = parameters.get(i);
					params.add(new BasicNameValuePair(parameter.getName(), parameter.getValue()));
				}
				((HttpPost)request).setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			}
		} catch (Exception e) {
			// Any failure, including an unsupported encoding, is wrapped in a plain Exception, so
			// run reports it under the generic EXCEPTION code rather than the encoding code.
			throw new Exception(e);
		}
		return request;
	}
}
