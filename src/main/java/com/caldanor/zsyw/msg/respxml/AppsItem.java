package com.caldanor.zsyw.msg.respxml;

/**
 * 应用消息数统计中的一项（msg 节点）
 */
public class AppsItem {

	private String appid;
	/**
	 * The count is kept as the node's raw text and is not parsed as a number.
	 */
	private String num;
	private String context;
	private String appname;
	private String icon_path;

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public void setContext(String context) {
		this.context = context;
	}

	public void setAppname(String appname) {
		this.appname = appname;
	}

	public void setIcon_path(String icon_path) {
		this.icon_path = icon_path;
	}
}
