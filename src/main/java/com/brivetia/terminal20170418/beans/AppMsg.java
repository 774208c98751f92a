package com.brivetia.terminal20170418.beans;

import java.util.Date;

/**
 * 应用消息，由 AppMsgList.parse 填充
 */
public class AppMsg {

	/**
	 * Identifies the message itself; appId names the app it belongs to.
	 */
	private String msgId;
	private String appId;
	private String appVersion;
	private BaseAppBean.APP_TYPE appType;
	private String appName;
	private String content;
	/**
	 * Held as a Date, not as text. StringUtils.toDateString turns it back into "yyyy-MM-dd
	 * HH:mm:ss".
	 */
	private Date time;
	private String attr;

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public void setAppType(BaseAppBean.APP_TYPE appType) {
		this.appType = appType;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Date getTime() {
		return time;
	}

	public void setTime(Date time) {
		this.time = time;
	}

	public void setAttr(String attr) {
		this.attr = attr;
	}
}
