package com.caldanor.zsyw.msg.respxml;

import java.util.List;

/**
 * 应用消息列表接口的返回
 */
public class MsgInfoResponse {

	/**
	 * The result and message hold the raw node text.
	 */
	private String result;
	private String message;
	private List<AppInfoItem> list;

	public void setResult(String result) {
		this.result = result;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setList(List<AppInfoItem> list) {
		this.list = list;
	}
}
