package com.caldanor.zsyw.msg.respxml;

/**
 * 应用消息列表中的一条（msg 节点）
 */
public class AppInfoItem {

	/**
	 * This class has only setters, and values come from the msg node's child texts.
	 */
	private String msgid;
	private String time;
	private String context;

	public void setMsgid(String msgid) {
		this.msgid = msgid;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setContext(String context) {
		this.context = context;
	}
}
