/*
 * Sends group chat messages from the local user and parses group payloads received from the
 * server. Each public send method picks a message type (0 text, 1 image, 2 voice, 5 file, with the
 * file meta serialized as JSON) and calls sendMessageAsync. sendMessageAsync refuses to send to a
 * group the user is no longer in, then sends on a background AsyncTask. The send chain builds a
 * MsgBody4Group from the local user's uid and nickname, serializes it with Gson and hands it to
 * SendDataHelper. On success text messages enter local history, the observer is told and the group
 * alarm is updated; on failure an error is logged and shown.
 */
package com.renvovan.rainbowchat.logic.chat_group.utils;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.selsatec.android.widget.WidgetUtils;
import com.google.gson.Gson;
import com.renvovan.rainbowchat.MyApplication;
import com.renvovan.rainbowchat.http.logic.dto.GroupEntity;
import com.renvovan.rainbowchat.im.dto.CMDBody4GroupNameChangedNotification;
import com.renvovan.rainbowchat.im.dto.CMDBody4MyselfBeInvitedGroupResponse;
import com.renvovan.rainbowchat.im.dto.MsgBody4Group;
import com.renvovan.rainbowchat.logic.alarm.AlarmsProvider;
import com.renvovan.rainbowchat.logic.chat_friend.meta.FileMeta;
import com.renvovan.rainbowchat.network.im.SendDataHelper;

import droid.app.hp.work.R;

import java.util.Observer;

import net.openmob.mobileimsdk.server.protocal.Protocal;

/**
 * 封装好常用的群聊天消息发送的方法和实用工具方法。
 * 
 */
public class GMessageHelper
{
	private final static String TAG = GMessageHelper.class.getSimpleName();

	/**
	 * Prints the raw JSON to standard output, then maps it onto MsgBody4Group with a new Gson
	 * instance on each call.
	 */
	public static MsgBody4Group parseGroupChatMsg_SERVER$TO$B_Message(String larkMessageFromServer)
	{
		System.out.println("!!!!!!收到服务端发过来的群聊聊天信息：" + larkMessageFromServer);
		return new Gson().fromJson(larkMessageFromServer , MsgBody4Group.class);
	}
	
	/**
	 * Same JSON mapping as the chat parser, applied to the be-invited command body.
	 */
	public static CMDBody4MyselfBeInvitedGroupResponse parseResponse4GroupSysCMD4MyselfBeInvited(String larkMessageFromServer)
	{
		System.out.println("!!!!!!收到服务端发过来的群聊指令be_invited：" + larkMessageFromServer);
		return new Gson().fromJson(larkMessageFromServer , CMDBody4MyselfBeInvitedGroupResponse.class);
	}
	
	public static CMDBody4GroupNameChangedNotification parseResponse4GroupSysCMD4GroupNameChanged(String larkMessageFromServer)
	{
		System.out.println("!!!!!!收到服务端发过来的群聊指令gname_changed：" + larkMessageFromServer);
		return new Gson().fromJson(larkMessageFromServer , CMDBody4GroupNameChangedNotification.class);
	}
	
	
	
	public static void sendPlainTextMessageAsync(Activity activity, String toGid, String message, Observer sucessObs)
	{
		// Only text messages get a fresh fingerprint here; the image, voice and file senders take
		// one from the caller.
		String fingerPring = Protocal.genFingerPrint();
		sendMessageAsync(activity, toGid, 0, message, fingerPring, sucessObs);
	}
	
	public static void sendImageMessageAsync(Activity activity, String toGid, String imageFilePath, String fingerPring, Observer sucessObs)
	{
		sendMessageAsync(activity, toGid, 1, imageFilePath, fingerPring, sucessObs);
	}
	
	public static void sendVoiceMessageAsync(Activity activity, String toGid, String imageFilePath, String fingerPring, Observer sucessObs)
	{
		sendMessageAsync(activity, toGid, 2, imageFilePath, fingerPring, sucessObs);
	}
	
	public static void sendFileMessageAsync(Activity activity, String toGid, FileMeta content, String fingerPring, Observer sucessObs)
	{
		// The FileMeta is sent as its Gson JSON string, and that string is the value
		// sendMessageAsync checks for emptiness.
		sendMessageAsync(activity, toGid, 5
				, new Gson().toJson(content), fingerPring, sucessObs);
	}
	
	private static void sendMessageAsync(final Activity activity, final String toGid, final int messageType, final String message, final String fingerPrint, final Observer sucessObs)
	{
		// 空消息直接不发送
		if(message != null && message.length() > 0)
		{
			// 查询下自己是否还在该群中（世界频道除外）
			final GroupEntity currentChattingGe = MyApplication.getInstance(activity).getIMClientManager().getGroupsProvider()
					.getGroupInfoByGid(toGid);
			// The world chat is exempt because it may have no GroupEntity; currentChattingGe is
			// only dereferenced later for other groups, where this check makes it non-null.
			if(!GroupEntity.isWorldChat(toGid) && currentChattingGe == null)
			{
				WidgetUtils.showToastLong(activity, "您已不在该群组中，无法发送消息哦！"
						, WidgetUtils.ToastType.WARN);
				return;
			}
			
			// The observer travels as the task's execute argument and is copied into the task's
			// own field in doInBackground, then read in onPostExecute on the main thread.
			new AsyncTask<Object, Integer, Integer>()
			{
				private Observer sucessObs = null;
				
				@Override
				protected Integer doInBackground(Object... params)
				{
					if(params != null)
					{
						sucessObs = (Observer)params[0];
					}

					// Runs off the main thread; 0 means success and any other value is an error
					// code.
					return sendChatMessage(activity, messageType, toGid, message, fingerPrint);
				}
				@Override
				protected void onPostExecute(Integer code)
				{
					// A text message whose send fails gets no local history entry, only the error
					// toast.
					if(code == 0)
					{
						// 图片、语音、文件消息以外的消息在发送成功后加入本地聊天记录
						if(messageType != 1
								&& messageType != 2
								&& messageType != 5)
							GChatDataHelper.addMsgItemToChat_TO_TEXT(activity, toGid, message, fingerPrint);
						
						// The observer is called with two nulls, so it learns only that the send
						// succeeded.
						if(sucessObs != null)
							sucessObs.update(null, null);
						
						// 同步到本地的群聊消息提醒中
						if(!GroupEntity.isWorldChat(toGid))
							AlarmsProvider.addAGroupChatMsgAlarmForLocal(activity, messageType, toGid, currentChattingGe.getG_name(), message);
					}
					else
					{
						Log.e(TAG, "网络发送数据失败，错误码：code=" + code);
						WidgetUtils.showToast(activity , activity.getString(R.string.chat_message_send_error) , WidgetUtils.ToastType.ERROR);
					}
				}
			}.execute(sucessObs);
		}
	}
	
	
	
	/**
	 * 向指定群聊id的群聊发送一条指定内容的消息字符串。
	 * 
	 * @param context
	 * @param msgType
	 * @param toGid
	 * @param message
	 * @param fingerPrint
	 * @return 0表示发送成功，否则为错误码
	 */
	private static int sendChatMessage(Context context, int msgType, String toGid, String message, String fingerPrint)
	{
		// Messages sent through this path always ask for QoS.
		return sendBBSChatMsg_A$TO$SERVER_Message(context, msgType, toGid, message, true, fingerPrint);
	}
	
	/**
	 * 发送群聊天消息。
	 * 
	 * @param context 上下文对象
	 * @param msgType 消息类型
	 * @param toGid 消息的接收者id
	 * @param msg 文本消息内容
	 * @param QoS 是否需要QoS支持
	 * @param fingerPrint 信息指纹，用于消息送达服务端或客户端后的应答，跟QoS机制直接相关
	 * @return 0表示发送成功，否则为错误码
	 */
	private static int sendBBSChatMsg_A$TO$SERVER_Message(Context context, int msgType, String toGid, String msg, boolean QoS, String fingerPrint)
	{
		// Builds the body from the local user's profile, then delegates to the overload that
		// serializes it.
		return sendBBSChatMsg_A$TO$SERVER_Message(context
				, constructGroupChatMsgBodyForSend(context, msgType, toGid, msg), QoS, fingerPrint);
	}
	
	/**
	 * 发送群聊天消息。
	 * 
	 * @param context 上下文对象
	 * @param tcmd 聊天消息的dto对象
	 * @param QoS 是否需要QoS支持
	 * @param fingerPrint 信息指纹，用于消息送达服务端或客户端后的应答，跟QoS机制直接相关
	 * @return 0表示发送成功，否则为错误码
	 */
	private static int sendBBSChatMsg_A$TO$SERVER_Message(Context context, MsgBody4Group tcmd, boolean QoS, String fingerPrint)
	{
		return sendMessage(context, new Gson().toJson(tcmd), QoS, fingerPrint, 44);
	}

	/**
	 * 底层发送数据包的实现方法。
	 * 
	 * @param message 要发送的数据
	 * @param QoS 是否需要应答（true表示是）
	 * @param fingerPrint 数据的指纹，消息的唯一标识符
	 * @param typeu 本次消息类型
	 * @return 0表示消息被成功发出，否则为错误码
	 */
	private static int sendMessage(Context context, String message,boolean QoS, String fingerPrint, int typeu)
	{
		// Each message from this class goes to the fixed receiver id "0"; the target group id
		// travels only inside the serialized body.
		return SendDataHelper.sendMessageImpl(context, "0", message, QoS, fingerPrint, typeu);
	}
	
	/**
	 * 构建用于发送时专用的群聊聊天dto对象。
	 * 
	 * @param context 上下文对象
	 * @param msgType 消息类型
	 * @param toGid 消息的接收者id
	 * @param msg 文本消息内容
	 * @return
	 */
	private static MsgBody4Group constructGroupChatMsgBodyForSend(Context context, int msgType, String toGid, String msg)
	{
		// Uid and nickname are read from the local user info at send time, so the sender fields
		// match the current login.
		return MsgBody4Group.constructGroupChatMsgBody(msgType
				, MyApplication.getInstance(context).getIMClientManager().getLocalUserInfo().getUser_uid()
				, MyApplication.getInstance(context).getIMClientManager().getLocalUserInfo().getNickname()
				, toGid, msg);
	}
}
