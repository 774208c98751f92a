/*
 * Turns an incoming guest (temporary) chat message into a ChatMsgEntity and stores it in the
 * shared messages provider under the sender UID. It can then play a prompt and post a
 * notification. Last, it records an alarm entry whose unread count grows only when that sender's
 * temporary chat screen is not in front. The TO_TEXT, TO_IMAGE and TO_VOICE helpers build an
 * outgoing entity from a content string and a fingerprint, and put it into the same provider under
 * the peer's UID.
 */
package com.renvovan.rainbowchat.logic.chat_guest.utils;

import android.content.Context;

import com.renvovan.rainbowchat.MyApplication;
import com.renvovan.rainbowchat.im.dto.MsgBody4Guest;
import com.renvovan.rainbowchat.logic.chat_friend.meta.ChatMsgEntity;
import com.renvovan.rainbowchat.logic.chat_friend.utils.ChatDataHelper;
import com.renvovan.rainbowchat.logic.chat_friend.utils.NotificationPromptHelper;
import com.renvovan.rainbowchat.logic.chat_friend.utils.PromtHelper;
import com.renvovan.rainbowchat.utils.ToolKits;

/**
 * 与临时聊天消息数据相关的通用助手类。
 */
public class TChatDataHelper
{
	private static final String TAG = TChatDataHelper.class.getSimpleName();
	

	/**
	 * 根据指定的消息加到指定聊天数据对象中。此方法内部会执行提示 （铃声、震动等），以及UI数据的更新。
	 * 
	 * @param context 上下文
	 * @param tcmd 消息指令对象
	 * @param currentTimeStamp 消息发生时间（小于等于0时使用当前时间）
	 * @param caNotifation 是否可以弹出通知栏提示
	 * @param canPromt 是否可以提示（播放声音和震动）
	 */
	public static void addChatMessageData(Context context, MsgBody4Guest tcmd, long currentTimeStamp, boolean caNotifation, boolean canPromt)
	{
		// 生成通用的ChatMsgEntity对象
		ChatMsgEntity cme = ChatDataHelper.prepareRecievedMessage(tcmd.getM(), tcmd.getNickName(), context
				, currentTimeStamp <= 0 ? ToolKits.getTimeStamp() : currentTimeStamp, tcmd.getTy());

		// prepareRecievedMessage may give null, and then nothing is stored, but the prompt,
		// notification and alarm steps below still run. The alarm gets the raw currentTimeStamp,
		// not the current time that replaced a value of 0 or less for the entity.
		if(cme != null)
		{
			// 添加到内存中
			MyApplication.getInstance(context).getIMClientManager().getMessagesProvider().putMessage(context, tcmd.getF(), cme);
		}
		
		if(canPromt)
			PromtHelper.messagePromt(context);
		
		// Unread increment handed to the alarm provider. It is 0 when the front temporary chat UID
		// equals the sender tcmd.getF(), otherwise 1. For example, a null front UID gives 1.
		int flagNumToAdd = 0;
		
		// 只有不是自己当前正处于聊天界面的消息，才执行红点提示
		if(MyApplication.getInstance(context).getIMClientManager().getCurrentFrontTempChattingUserUID() == null
				|| !MyApplication.getInstance(context).getIMClientManager().getCurrentFrontTempChattingUserUID().equals(tcmd.getF()))
		{
			flagNumToAdd = 1;

			// The notification is only considered inside this branch, so caNotifation=true alone
			// does not show one while the sender's chat is in front.
			if (caNotifation)
				NotificationPromptHelper.showATempChatMsgNotivication(context
						, tcmd.getTy()
						, tcmd.getM()
						, tcmd.getF()
						, tcmd.getNickName());// 显示新消息提示（只要当前不是自己跟发消息人的聊天界面，就弹出新消息提示）
		}
		
		// 添加聊天消息时，同时更新消息界面的未读数字和新消息提示（小红点）
		// 但要注意：如果您当前用户自己正好在跟此人聊天，那就不需要增加消息数
		MyApplication.getInstance(context).getIMClientManager().getAlarmsProvider().addATempChatMsgAlarm(context
				, tcmd, currentTimeStamp, flagNumToAdd);
	}

	/**
	 * 添加一个文本信息到聊天。
	 * 
	 * @param context
	 * @param friendUid
	 * @param message
	 */
	public static void addMsgItemToChat_TO_TEXT(Context context, String friendUid, String message, String fingerPring)
	{
		// The content and fingerprint go into a locally created outgoing entity. The same
		// fingerprint is used when the message is sent, which links the stored item to the sent
		// message.
		addMsgItemToChat(context, friendUid, ChatMsgEntity.createChatMsgEntity_TO_TEXT(message, fingerPring));
	}
	/**
	 * 添加一个图片信息到聊天。
	 *
	 * @param context
	 * @param friendUid
	 * @param imageFileName
	 */
	public static void addMsgItemToChat_TO_IMAGE(Context context, String friendUid, String imageFileName, String fingerPring)
	{
		addMsgItemToChat(context, friendUid, ChatMsgEntity.createChatMsgEntity_TO_IMAGE(imageFileName, fingerPring));
	}
	/**
	 * 添加一个语音信息到聊天。
	 *
	 * @param context
	 * @param friendUid
	 * @param voiceFileName
	 */
	public static void addMsgItemToChat_TO_VOICE(Context context, String friendUid, String voiceFileName, String fingerPring)
	{
		addMsgItemToChat(context, friendUid, ChatMsgEntity.createChatMsgEntity_TO_VOICE(voiceFileName, fingerPring));
	}
	/**
	 * 添加聊天消息项到聊天。
	 *
	 * @param context
	 * @param friendUid
	 * @param cme
	 */
	public static void addMsgItemToChat(Context context, String friendUid, ChatMsgEntity cme)
	{
		// 添加到内存
		MyApplication.getInstance(context).getIMClientManager().getMessagesProvider().putMessage(context, friendUid, cme);
	}
}
