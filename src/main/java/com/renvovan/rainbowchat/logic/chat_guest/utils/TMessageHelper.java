package com.renvovan.rainbowchat.logic.chat_guest.utils;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.selsatec.android.widget.WidgetUtils;
import com.google.gson.Gson;
import com.renvovan.rainbowchat.MyApplication;
import com.renvovan.rainbowchat.im.dto.MsgBody4Guest;
import com.renvovan.rainbowchat.logic.alarm.AlarmsProvider;
import com.renvovan.rainbowchat.network.im.SendDataHelper;

import droid.app.hp.work.R;

import java.text.MessageFormat;
import java.util.Observer;

import net.openmob.mobileimsdk.server.protocal.Protocal;

/**
 * 临时聊天消息的发送及接收相关实现类。
 */
public class TMessageHelper
{
	private static final String TAG = TMessageHelper.class.getSimpleName();
	
	// ----------------------------------------------------------------------------------- 以下为接收处理实现方法

	/**
	 * 根据网络上收到的JSON字符串，解析成Java对象。
	 * 
	 * @param s 服务器返回的JSON字符串
	 * @return 返回解析后的Java对象
	 */
	public static MsgBody4Guest parseTempChatMsg_SERVER$TO$B_Message(String s)
	{
		System.out.println("!!!!!!收到服务端发过来的临时聊天信息："+s);
		// Gson returns null for a null or empty string, so callers must cope with a null result.
		return new Gson().fromJson(s, MsgBody4Guest.class);
	}
	
	
	
	
	// ----------------------------------------------------------------------------------- 以下为发送处理实现方法

	/**
	 * 异步提交一段普通文本消息从给指定的用户身上，发送成功后会回调相关通知，但仅回调给指定的观察者。
	 *
	 * @param activity
	 * @param tempChatUIDForInit
	 * @param tempChatFriendName
	 * @param message           要发送的文本消息内容
	 * @param sucessObs           消息发送成功后的通知（可为null）
	 */
	public static void sendPlainTextMessageAsync(final Activity activity, final String tempChatUIDForInit, final String tempChatFriendName, final String message, final Observer sucessObs)
	{
		// Only text messages get a fresh fingerprint here. Image and voice senders must pass their
		// own in.
		String fingerPring = Protocal.genFingerPrint();
		// Type 0 is text, 1 is image and 2 is voice, as used by sendMessageAsync.
		sendMessageAsync(activity, 0,tempChatUIDForInit, tempChatFriendName, message, fingerPring, sucessObs);
	}

	/**
	 * 异步提交一段图片消息从给指定的用户身上，发送成功后会回调相关通知，但仅回调给指定的观察者。
	 *
	 * @param activity
	 * @param tempChatUIDForInit
	 * @param tempChatFriendName
	 * @param imageFilePath           要发送的图片文件路径
	 * @param sucessObs           消息发送成功后的通知（可为null）
	 */
	public static void sendImageMessageAsync(final Activity activity, final String tempChatUIDForInit, final String tempChatFriendName, final String imageFilePath, String fingerPring, final Observer sucessObs)
	{
		sendMessageAsync(activity, 1,tempChatUIDForInit, tempChatFriendName, imageFilePath, fingerPring, sucessObs);
	}

	/**
	 * 异步提交一段语音消息从给指定的用户身上，发送成功后会回调相关通知，但仅回调给指定的观察者。
	 *
	 * @param activity
	 * @param tempChatUIDForInit
	 * @param tempChatFriendName
	 * @param voiceFileName           要发送的语音文件名
	 * @param sucessObs           消息发送成功后的通知（可为null）
	 */
	public static void sendVoiceMessageAsync(final Activity activity, final String tempChatUIDForInit, final String tempChatFriendName, final String voiceFileName, String fingerPring, final Observer sucessObs)
	{
		sendMessageAsync(activity, 2,tempChatUIDForInit, tempChatFriendName, voiceFileName, fingerPring, sucessObs);
	}

	/**
	 * 异步提交一段消息从给指定的用户身上，发送成功后会回调相关通知，但仅回调给指定的观察者。
	 * 如果对方已是好友，则只提示而不发送。
	 *
	 * @param activity
	 * @param messageType 消息类型（0文本，1图片，2语音）
	 * @param tempChatFriendUID
	 * @param tempChatFriendName
	 * @param message           要发送的消息内容
	 * @param sucessObs           消息发送成功后的通知（可为null）
	 */
	private static void sendMessageAsync(final Activity activity, final int messageType, final String tempChatFriendUID, final String tempChatFriendName, final String message, final String fingerPring, final Observer sucessObs)
	{
		// Null or empty content is dropped silently: nothing is sent, no toast is shown and the
		// observer is never called.
		if(message != null && message.length() >0)
		{
			boolean isUserInRoster = MyApplication.getInstance(activity).getIMClientManager().getRosterProvider().isUserInRoster(tempChatFriendUID);
			// A peer already in the roster is refused for temp chat. A warning toast is shown,
			// nothing is sent and the observer is not called.
			if(isUserInRoster)
			{
				WidgetUtils.showToastLong(activity
					, MessageFormat.format(activity.getString(R.string.temp_chat_has_already_be_friend)
							, tempChatFriendName == null?"He/She":tempChatFriendName)
					, WidgetUtils.ToastType.WARN);
				return;
			}
			
					// 异步方式网络请求数据（提升用户体验）
					new AsyncTask<Object, Integer, Integer>()
					{
						// This shadows the outer sucessObs. It is filled from execute's argument
						// on the background thread and read back in onPostExecute.
						private Observer sucessObs = null;
						
						@Override
						protected Integer doInBackground(Object... params)
						{
							// 参数备份
							if(params != null)
								this.sucessObs = (Observer)params[0];
								
							// 发送消息到服务器
							int code = sendChatMessage(activity, messageType, tempChatFriendUID, message, fingerPring);
							
							return code;
						}
						
						@Override
						protected void onPostExecute(Integer code)
						{
							// Only code 0 counts as sent. Any other code just logs and shows a
							// toast, and the observer is not called.
							if(code == 0)
							{
								// Only text is added to memory here. Image and voice items are not
								// added on this path, so their callers must add them.
								if(messageType != 1 && messageType != 2){
									// 添加发送消息项数据到内存
									TChatDataHelper.addMsgItemToChat_TO_TEXT(activity, tempChatFriendUID, message, fingerPring);
								}
								
								// 观察者回调
								if(sucessObs != null)
									sucessObs.update(null, null);
								
								//---------------------------------------------------
								// 尝试发出 “启动聊天” 或 “聊天信息” 事件：
								AlarmsProvider.addATempChatMsgAlarmForLocal(activity, messageType, tempChatFriendUID, tempChatFriendName, message);
								//---------------------------------------------------
							}
							else
							{
								Log.e(TAG, "网络发送数据失败，错误码：code="+code);
								WidgetUtils.showToast(activity, activity.getString(R.string.chat_message_send_error)
									, WidgetUtils.ToastType.ERROR);
							}
						}
					}.execute(sucessObs);
		}
	}
	

	/**
	 * 发送临时聊天消息指令的实现方法。
	 *
	 * 注意：本方法不可在main线程中调用，否则会引起android.os.NetworkOnMainThreadException异常。
	 * 
	 * @param context 上下文对象
	 * @param msgType 消息类型
	 * @param friendUid 要发送给的对象uid
	 * @param msg 消息字符串
	 * @return 返回0表示当前消息被成功发出，否则是错误码
	 */
	public static int sendChatMessage(Context context, int msgType, String friendUid, String msg, String fingerPring)
	{
		// This path always requests QoS, so the fingerprint must be non-null and unique per
		// message.
		int code = sendTempChatMsg_A$TO$SERVER_Message(context, msgType, friendUid, msg, true, fingerPring);
		return code;
	}

	/**
	 * 发送临时聊天消息指令（注意：消息将先发送到服务端，服务端再发送到你指定的特定用户端上）。
	 *
	 * @param context 上下文对象
	 * @param msg 要发送的实际消息内容
	 * @param QoS 是否需要进行应答(true表示需要QoS支持，否则不需要)
	 * @param fingerPring 指纹用于QoS机制识别对方是否收到了本条消息
	 * @return 0表示发送成功，否则是错误码
	 */
	private static int sendTempChatMsg_A$TO$SERVER_Message(Context context, int msgType, String friendUid, String msg, boolean QoS, String fingerPring)
	{
		// 构造要发送的临时聊天消息的DTO对象
		MsgBody4Guest tcmd = constructTempChatMsgDTOForSend(context, msgType, friendUid, msg);
		// 消息的发送
		return sendTempChatMsg_A$TO$SERVER_Message(context, tcmd, QoS, fingerPring);
	}

	/**
	 * 发送临时聊天消息指令（注意：消息将先发送到服务端，服务端再发送到你指定的特定用户端上）。
	 *
	 * @param context 上下文对象
	 * @param tcmd 要发送的包含消息内容的消息指令对象
	 * @param QoS 是否需要进行应答(true表示需要QoS支持，否则不需要)
	 * @param fingerPring 指纹用于QoS机制识别对方是否收到了本条消息
	 * @return 0表示发送成功，否则是错误码
	 */
	private static int sendTempChatMsg_A$TO$SERVER_Message(Context context, MsgBody4Guest tcmd, boolean QoS, String fingerPring)
	{
        // 接收方为服务端（"0"），消息类型为42
        int code = SendDataHelper.sendMessageImpl(context
        , "0"
        , new Gson().toJson(tcmd)
        , QoS
        , fingerPring
        , 42);
        return code;
	}

	/**
	 * 根据指定接收者UID和消息内容构造出本次临时聊天消息的DTO对象。
	 *
	 * @param context 上下文对象
	 * @param friendUid 消息接收者（对方）uid
	 * @param msg 实际要发送的消息内容
	 * @return 构造好的DTO对象
	 */
	private static MsgBody4Guest constructTempChatMsgDTOForSend(Context context, int msgType, String friendUid, String msg)
	{
		// Requires the local user info set at login. getLocalUserInfo() is dereferenced directly,
		// twice.
		return constructTempChatMsgDTO(context, msgType, MyApplication.getInstance(context).getIMClientManager().getLocalUserInfo().getUser_uid()
				, MyApplication.getInstance(context).getIMClientManager().getLocalUserInfo().getNickname()
				, friendUid, msg);
	}
	/**
	 * 根据指定发送者uid昵称以及接收者UID和消息内容构造出本次临时聊天消息的DTO对象。
	 *
	 * @param context 上下文对象
	 * @param srcUserUid 消息发送者（自已）uid
	 * @param srcNickName 消息发送者（自已）昵称
	 * @param friendUid 消息接收者（对方）uid
	 * @param msg 实际要发送的消息内容
	 * @return 构造好的DTO对象
	 */
	public static MsgBody4Guest constructTempChatMsgDTO(Context context, int msgType, String srcUserUid, String srcNickName, String friendUid, String msg)
	{
		return MsgBody4Guest.constructGuestChatMsgBody(msgType, srcUserUid, srcNickName, friendUid, msg);
	}
}
