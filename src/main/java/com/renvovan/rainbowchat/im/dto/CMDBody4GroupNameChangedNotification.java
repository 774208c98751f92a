package com.renvovan.rainbowchat.im.dto;

/**
 * 群名被修改后服务端发给群成员的通知.
 */
public class CMDBody4GroupNameChangedNotification
{
	private String gid;
	/** 新群名 */
	private String nnewGroupName;
	/** 显示给群成员的通知文本 */
	private String notificationContent;

	public String getGid()
	{
		return gid;
	}

	/**
	 * Getters only: every field comes from parsing the server's notification.
	 */
	public String getNnewGroupName()
	{
		return nnewGroupName;
	}

	public String getNotificationContent()
	{
		return notificationContent;
	}
}
