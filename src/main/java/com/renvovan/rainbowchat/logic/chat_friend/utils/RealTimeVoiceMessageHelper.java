package com.renvovan.rainbowchat.logic.chat_friend.utils;

import android.content.Context;

import com.renvovan.rainbowchat.network.im.SendDataHelper;

/**
 * 实时语音聊天信令的IM消息的发送与解析（A→B，服务端原样转发，内容为发送者的uid）.
 * <p>
 * IM消息类型（typeu）：{@link #TYPEU_REQUEST} 31 请求，{@link #TYPEU_REQUEST$ABORT} 32 取消请求，
 * {@link #TYPEU_REQUEST$REJECT} 34 拒绝，{@link #TYPEU_END} 35 结束. 接受请求不走IM，而由音视频SDK的事件通知.
 */
public class RealTimeVoiceMessageHelper
{
	/**
	 * These values are shared with peers and the server. There is no 33, because acceptance is
	 * signalled by the audio/video SDK, not over IM.
	 */
	public final static int TYPEU_REQUEST = 31;
	public final static int TYPEU_REQUEST$ABORT = 32;
	public final static int TYPEU_REQUEST$REJECT = 34;
	public final static int TYPEU_END = 35;

	/**
	 * 发出实时语音聊天请求（不可在UI线程调用）.
	 * 
	 * @param QoS 是否需要送达保证
	 * @param sessionId 音视频SDK的会话号（本SDK按uid建立会话，不随消息发送，-1即可）
	 * @return 0表示已发出
	 */
	public static int sendRealTimeVoiceRequest$Requestting_from$a(Context context, String friendUid, String myUid, boolean QoS, int sessionId)
	{
		// sessionId is not sent or used; only the sender's uid goes out as content.
		return SendDataHelper.sendMessageImpl(context, friendUid, myUid, QoS, TYPEU_REQUEST);
	}

	/**
	 * 取消自己发出的请求（不可在UI线程调用）.
	 * 
	 * @return 0表示已发出
	 */
	public static int sendVideoAndVoiceRequest$Abort_from$a(Context context, String friendUid, String myUid)
	{
		// Always sent with QoS, while request and reject take QoS from the caller.
		return SendDataHelper.sendMessageImpl(context, friendUid, myUid, true, TYPEU_REQUEST$ABORT);
	}

	/**
	 * 拒绝对方的请求（不可在UI线程调用）.
	 * 
	 * @param QoS 是否需要送达保证
	 * @param sessionId 音视频SDK的会话号（不随消息发送，-1即可）
	 * @return 0表示已发出
	 */
	public static int sendVideoAndVoiceRequest$Reject_to$a(Context context, String friendUid, String myUid, boolean QoS, int sessionId)
	{
		// sessionId is ignored here as well.
		return SendDataHelper.sendMessageImpl(context, friendUid, myUid, QoS, TYPEU_REQUEST$REJECT);
	}

	/** 以下解析方法均返回信令发送者（对方）的uid */
	public static String pareseRealTimeVoiceRequest$Requestting_from$a(String msg)
	{
		// Identity parse: the content is the sender's uid.
		return msg;
	}

	public static String pareseRealTimeVoiceRequest$Abort_from$a(String msg)
	{
		return msg;
	}

	public static String pareseRealTimeVoiceRequest$Reject_to$a(String msg)
	{
		return msg;
	}

	public static String pareseRealTimeVoice$EndChatting_from$a(String msg)
	{
		return msg;
	}
}
