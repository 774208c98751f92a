package com.brivetia.terminal20170418.component.main.home.myapp.bean;

import java.io.Serializable;

/**
 * 服务器通用返回：{error, msg}
 */
public class BaseBean implements Serializable {

	/**
	 * false means success. msg may be null, so callers supply their own text.
	 */
	private boolean error;
	private String msg;

	public boolean isError() {
		return error;
	}

	public String getMsg() {
		return msg;
	}
}
