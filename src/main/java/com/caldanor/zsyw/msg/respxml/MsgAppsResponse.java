package com.caldanor.zsyw.msg.respxml;

import java.util.List;

/**
 * 应用消息数统计接口的返回
 */
public class MsgAppsResponse {

	private String result;
	private String message;
	/**
	 * This field stays null until setAppsList is called, because no empty list is created here.
	 */
	private List<AppsItem> appsList;

	public void setResult(String result) {
		this.result = result;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setAppsList(List<AppsItem> appsList) {
		this.appsList = appsList;
	}
}
