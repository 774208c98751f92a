package com.caldanor.zsyw.framework.http.response.model;

import java.io.IOException;

import org.apache.http.HttpException;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

/**
 * 请求结果：HTTP 响应或 webservice 返回的字符串
 */
public class Response {
	private HttpResponse httpResponse;
	private String responseAsString;

	public Response() {
	}

	public Response(HttpResponse httpResponse) {
		this.httpResponse = httpResponse;
	}

	public void setResponseAsString(String responseAsString) {
		this.responseAsString = responseAsString;
	}

	/**
	 * 以字符串(UTF-8)返回响应内容；HTTP 响应体只读取一次
	 */
	public String asString() throws HttpException {
		// A preset string, as set for webservice results, takes precedence over the HTTP entity.
		// With neither, null is returned.
		if (responseAsString == null && httpResponse != null && httpResponse.getEntity() != null) {
			try {
				responseAsString = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
			} catch (IOException e) {
				// IOException is rethrown as HttpException so callers handle a single type.
				throw new HttpException(e.getMessage(), e);
			}
		}
		return responseAsString;
	}
}
