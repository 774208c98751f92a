package com.renvovan.rainbowchat.im.dto;

import com.google.gson.Gson;

/**
 * IM聊天消息体的基类：ty为消息类型，m为消息内容（JSON键名即字段名）.
 * <p>
 * ty取值：0 文本，1 图片（m为图片文件名），2 语音（m为语音文件名），3 送礼（m为礼品标识），
 * 4 索礼（m为礼品标识），5 文件（m为FileMeta的JSON），90 系统消息.
 */
public class MsgBodyRoot
{
	/** 消息类型：文本 */
	public final static int TYPE_TEXT = 0;
	/** 消息类型：图片 */
	public final static int TYPE_IMAGE = 1;
	/** 消息类型：语音 */
	public final static int TYPE_VOICE = 2;
	/** 消息类型：送礼 */
	public final static int TYPE_GIFT$SEND = 3;
	/** 消息类型：索礼 */
	public final static int TYPE_GIFT$GET = 4;
	/** 消息类型：文件 */
	public final static int TYPE_FILE = 5;
	/** 消息类型：系统消息 */
	public final static int TYPE_SYSTEAM$INFO = 90;

	/**
	 * Defaults to text, so a body parsed from JSON without a ty key is treated as text.
	 */
	protected int ty = TYPE_TEXT;
	protected String m;

	public int getTy()
	{
		return ty;
	}

	public String getM()
	{
		return m;
	}

	/**
	 * 构造一个一对一聊天的消息体.
	 */
	public static MsgBodyRoot constructNormalChatMsgBody(int ty, String m)
	{
		MsgBodyRoot body = new MsgBodyRoot();
		body.ty = ty;
		body.m = m;
		return body;
	}

	/**
	 * 解析好友发来的一对一聊天消息体（JSON）.
	 * 
	 * @param dataContent 收到的消息内容
	 * @return 解析后的对象，内容为空或不是合法JSON时返回null
	 */
	public static MsgBodyRoot parseFromSender(String dataContent)
	{
		try
		{
			// Gson returns null for null or empty input. Malformed JSON throws and also ends as
			// null. Unknown keys, such as a subclass's f or t, are ignored.
			return new Gson().fromJson(dataContent, MsgBodyRoot.class);
		}
		catch (Exception e)
		{
			return null;
		}
	}

	@Override
	public String toString()
	{
		// Gson serializes the runtime class, so a subclass's f, t and nickName are included.
		return new Gson().toJson(this);
	}
}
