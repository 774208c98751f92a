package com.renvovan.rainbowchat.im.dto;

/**
 * 群聊消息体（也用于群系统通知）：f为发送者uid，nickName为发送者昵称，t为目标群gid.
 */
public class MsgBody4Group extends MsgBodyRoot
{
	/** 系统通知的发送者uid（即服务端） */
	public final static String SYSTEM_SENDER_UID = "0";

	protected String f;
	protected String nickName;
	protected String t;

	public String getF()
	{
		return f;
	}

	public String getNickName()
	{
		return nickName;
	}

	public String getT()
	{
		return t;
	}

	/**
	 * 构造一条群聊消息体.
	 * 
	 * @param ty 消息类型
	 * @param fromUid 发送者uid
	 * @param nickName 发送者昵称
	 * @param toGid 目标群gid
	 * @param m 消息内容
	 */
	public static MsgBody4Group constructGroupChatMsgBody(int ty, String fromUid, String nickName, String toGid, String m)
	{
		// Fields are set directly. No field is checked for null.
		MsgBody4Group body = new MsgBody4Group();
		body.ty = ty;
		body.f = fromUid;
		body.nickName = nickName;
		body.t = toGid;
		body.m = m;
		return body;
	}

	/**
	 * 构造一条群内的系统通知（ty=90，发送者为服务端"0"）.
	 */
	public static MsgBody4Group constructGroupSystenMsgBody(String gid, String systemInfo)
	{
		// System notices carry no nickname, so the alarm list shows their text without a sender
		// prefix.
		return constructGroupChatMsgBody(TYPE_SYSTEAM$INFO, SYSTEM_SENDER_UID, null, gid, systemInfo);
	}
}
