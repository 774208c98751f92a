package com.renvovan.rainbowchat.logic.chat_friend.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.renvovan.rainbowchat.http.logic.dto.RosterElementEntity;
import com.renvovan.rainbowchat.utils.IntentFactory;

import droid.app.hp.work.R;

import java.text.MessageFormat;

/**
 * 聊天相关的状态栏通知.
 * <p>
 * 同一会话（好友、临时聊天对象、群）的通知使用同一个通知id，新通知替换旧的.
 */
public class NotificationPromptHelper
{
	/** 通知渠道（与GeniusService的前台通知同一渠道） */
	private final static String CHANNEL_ID = "1";

	public static void showRecievedFriendMessageNotivication(Context context, String friendUid, String nickName, String messageContentForShow)
	{
		// The id is the hashCode of "chat" plus the uid. New-friend, video and voice request
		// notices use the same key, so they replace a pending message notice for that friend.
		show(context, ("chat" + friendUid).hashCode(), nickName, messageContentForShow
				, IntentFactory.createChatIntent(context, friendUid));
	}

	public static void showATempChatMsgNotivication(Context context, int ty, String m, String fromUid, String nickName)
	{
		// The "temp" prefix keeps temp-chat ids apart from friend ids with the same uid.
		show(context, ("temp" + fromUid).hashCode(), nickName, ChatDataHelper.parseMessageForShow(context, m, ty)
				// 系统账号"20"的消息由平台消息界面显示
				, "20".equals(fromUid) ? IntentFactory.createPlantformChatIntent(context, fromUid, nickName)
						: IntentFactory.createTempChatIntent(context, fromUid, nickName));
	}

	public static void showAGroupChatMsgNotivication(Context context, boolean isWorldChat, int ty, String m, String nickName, String gid, String gname)
	{
		String content = ChatDataHelper.parseMessageForShow(context, m, ty);
		// With no nickname, only the content is shown, without the "name：" prefix.
		show(context, ("group" + gid).hashCode(), gname, nickName != null ? nickName + "：" + content : content
				, IntentFactory.createGroupChatIntent(context, gid, gname));
	}

	public static void showAddFriendRequestNotivication(Context context, RosterElementEntity srcUserInfo)
	{
		// One fixed id, so only the most recent add-friend request notice is kept.
		show(context, "addFriendReq".hashCode(), srcUserInfo.getNickname()
				, MessageFormat.format("{0}请求加你为好友", srcUserInfo.getNickname())
				, IntentFactory.createVerificationRemindersActivityIntent(context));
	}

	public static void showAddFriendRequest_RESPONSE$FOR$ERROR_SERVER$TO$ANotivication(Context context, String errorMsg)
	{
		// No intent is given, so tapping only dismisses this notice.
		show(context, "addFriendReqError".hashCode(), context.getString(R.string.app_name), errorMsg, null);
	}

	public static void showAddFriendBeRejectNotivication(Context context, RosterElementEntity ree)
	{
		show(context, ("reject" + ree.getUser_uid()).hashCode(), ree.getNickname()
				, MessageFormat.format("{0}拒绝了你的好友请求", ree.getNickname())
				, IntentFactory.createFriendInfoIntent(context, ree));
	}

	public static void showNewFriendAddSucessNotivication(Context context, String nickName, String uid)
	{
		show(context, ("chat" + uid).hashCode(), nickName
				, MessageFormat.format("你和{0}已经是好友了，现在可以开始聊天了", nickName)
				, IntentFactory.createChatIntent(context, uid));
	}

	public static void showMyselfBeInvitedGroupNotivication(Context context, String gname, String gid)
	{
		// Shares the "group" key with group messages, so an invitation and later group messages
		// replace each other.
		show(context, ("group" + gid).hashCode(), gname
				, MessageFormat.format("你已被邀请加入群聊“{0}”", gname)
				, IntentFactory.createGroupChatIntent(context, gid, gname));
	}

	public static void showVoiceAndVideoRequestNotivication(Context context, String friendUid, String nickName)
	{
		show(context, ("chat" + friendUid).hashCode(), nickName
				, MessageFormat.format("{0}邀请你视频聊天", nickName)
				, IntentFactory.createChatIntent(context, friendUid));
	}

	public static void showRealTimeVoiceRequestNotivication(Context context, String friendUid, String nickName)
	{
		show(context, ("chat" + friendUid).hashCode(), nickName
				, MessageFormat.format("{0}邀请你语音聊天", nickName)
				, IntentFactory.createChatIntent(context, friendUid, true, System.currentTimeMillis()));
	}

	/**
	 * 清除本应用的所有通知.
	 */
	public static void cancalAllNotification(Context context)
	{
		NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		if(nm != null)
			nm.cancelAll();
	}

	private static void show(Context context, int notificationId, String title, String text, Intent intent)
	{
		NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		if(nm == null)
			return;

		Notification.Builder builder;
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		{
			// Re-creating a channel that already exists does not reset the user's settings. Only
			// the first call fixes its importance.
			nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "channel_name", NotificationManager.IMPORTANCE_HIGH));
			builder = new Notification.Builder(context, CHANNEL_ID);
		}
		else
			builder = new Notification.Builder(context);

		builder.setSmallIcon(R.drawable.icon).setContentTitle(title).setContentText(text)
				.setAutoCancel(true).setWhen(System.currentTimeMillis());
		if(intent != null)
		{
			// NEW_TASK is required because context may be the application or a service rather than
			// an Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// The notification id doubles as the request code, so each conversation gets its own
			// PendingIntent. UPDATE_CURRENT refreshes the extras when the same conversation
			// notifies again.
			builder.setContentIntent(PendingIntent.getActivity(context, notificationId, intent
					, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		}
		nm.notify(notificationId, builder.build());
	}
}
