package com.renvovan.rainbowchat.im.dto;

/**
 * 临时聊天（陌生人聊天）消息体：f为发送者uid，nickName为发送者昵称，t为接收者uid，
 * userAvatarFileName为发送者头像文件名（服务端转发时填入，可能为null）.
 */
public class MsgBody4Guest extends MsgBodyRoot
{
	protected String f;
	protected String nickName;
	protected String t;
	protected String userAvatarFileName;

	public String getF()
	{
		return f;
	}

	public String getNickName()
	{
		return nickName;
	}

	public String getUserAvatarFileName()
	{
		return userAvatarFileName;
	}

	/**
	 * Not set by constructGuestChatMsgBody, so it stays null unless set here.
	 */
	public void setUserAvatarFileName(String userAvatarFileName)
	{
		this.userAvatarFileName = userAvatarFileName;
	}

	/**
	 * 构造一条临时聊天消息体.
	 * 
	 * @param ty 消息类型
	 * @param fromUid 发送者uid
	 * @param nickName 发送者昵称
	 * @param toUid 接收者uid
	 * @param m 消息内容
	 */
	public static MsgBody4Guest constructGuestChatMsgBody(int ty, String fromUid, String nickName, String toUid, String m)
	{
		// userAvatarFileName is left null.
		MsgBody4Guest body = new MsgBody4Guest();
		body.ty = ty;
		body.f = fromUid;
		body.nickName = nickName;
		body.t = toUid;
		body.m = m;
		return body;
	}
}
