package com.caldanor.zsyw.framework.http.request.model;

import java.io.Serializable;

/**
 * 请求参数（名称/值）
 */
public class RequestParameter implements Serializable {
	private static final long serialVersionUID = 1L;

	private String name;
	private String value;

	/**
	 * There are no setters, so name and value stay as given here.
	 */
	public RequestParameter(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
