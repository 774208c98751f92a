/*
 * Records group-chat messages in the local chat history and, for incoming messages, drives the
 * sound prompt, the status-bar notification and the alarm (unread) list. The addSystenInfo_* and
 * addSystemInfo_* methods build a Chinese sentence about an action the local user completed. They
 * pass it to addSystemInfoData, which wraps it as a group system message body and hands it to
 * addChatMessageData. addChatMessageData turns the body into a ChatMsgEntity and stores it, then
 * decides the prompt, notification and unread count from which group chat is open in the
 * foreground. The addMsgItemToChat methods only store messages the local user sends, with no
 * prompt or alarm.
 */
package com.renvovan.rainbowchat.logic.chat_group.utils;

import android.content.Context;

import com.renvovan.rainbowchat.MyApplication;
import com.renvovan.rainbowchat.http.logic.dto.GroupEntity;
import com.renvovan.rainbowchat.http.logic.dto.GroupMemberEntity;
import com.renvovan.rainbowchat.im.dto.MsgBody4Group;
import com.renvovan.rainbowchat.logic.chat_friend.meta.ChatMsgEntity;
import com.renvovan.rainbowchat.logic.chat_friend.utils.ChatDataHelper;
import com.renvovan.rainbowchat.logic.chat_friend.utils.NotificationPromptHelper;
import com.renvovan.rainbowchat.logic.chat_friend.utils.PromtHelper;
import com.renvovan.rainbowchat.utils.PreferencesToolkits;
import com.renvovan.rainbowchat.utils.ToolKits;

import java.util.ArrayList;

/**
 * 一个管理与本地聊天、提示、本地通知、声音等紧密相关的操作的实用工具类。
 * 
 */
public class GChatDataHelper
{
	/**
	 * 添加系统信息：本地用户移交群主权限事件已成功的消息。
	 * 
	 * @param context
	 * @param beTransferNickname 被移交的群成员的昵称
	 * @param gid 群的id
	 * @param gname 群的昵称
	 */
	public static void addSystenInfo_transferSucessForLocalUser(Context context, String beTransferNickname, String gid, String gname)
	{
		// A null nickname adds nothing at all.
		if(beTransferNickname != null)
		{
			String sysInfo = "你以将群主权限转让给\"" + beTransferNickname + "\"";
			// Time 0 makes addChatMessageData stamp the notice with the current time, and false,
			// false store it with no sound and no notification, though an unread increment can
			// still apply when another group is in front.
			addSystemInfoData(context, gid, gname, sysInfo, 0L, false, false);
		}
	}
	
	/**
	 * 添加系统信息：本地用户移除群成员已成功的消息。
	 * 
	 * @param context
	 * @param beRemovedMembers 被移除群的群成员们
	 * @param gid 群的id
	 * @param gname 群的昵称
	 */
	public static void addSystenInfo_removeMembersSucessForLocalUser(Context context, ArrayList<GroupMemberEntity> beRemovedMembers, String gid, String gname)
	{
		// memberSize is 0 for a null list, so the guard below skips both null and empty lists
		// without calling size on null.
		int memberSize = beRemovedMembers == null ? 0 : beRemovedMembers.size();
		if(beRemovedMembers != null && memberSize > 0)
		{
			// Only the first member's nickname is shown: for 3 members with first nickname A the
			// text becomes "A 等" 3人, and for one member it is just "A".
			String beInvitedNames = null;
			// 被移除的人>1个?
			if (memberSize > 1) 
				beInvitedNames = "\"" + beRemovedMembers.get(0).getNickname() + " 等\" " + memberSize + "人";
			else 
				beInvitedNames = ("\"" + beRemovedMembers.get(0).getNickname() + "\"");
		
			String sysInfo = "你将" + beInvitedNames + "移出了本群";
			addSystemInfoData(context, gid, gname, sysInfo, 0L, false, false);
		}
	}
	
	/**
	 * 添加系统信息：本地用户邀请群成员进群已成功的消息。
	 * 
	 * @param context
	 * @param beInvitedMembers 本次被邀请进群的群成员们
	 * @param gid 群的id
	 * @param gname 群的昵称
	 */
	public static void addSystenInfo_inviteMembersSucessForLocalUser(Context context, ArrayList<GroupMemberEntity> beInvitedMembers, String gid, String gname)
	{
		// Same naming rule as for removals: the first nickname, plus the total count when more
		// than one member was invited.
		int memberSize = beInvitedMembers == null ? 0 : beInvitedMembers.size();
		if(beInvitedMembers != null && memberSize > 0)
		{
			String beInvitedNames = null;
			// 被邀请人>1个?
			if (memberSize > 1) 
				beInvitedNames = "\"" + beInvitedMembers.get(0).getNickname() + " 等\" " + memberSize + "人";
			else 
				beInvitedNames = ("\"" + beInvitedMembers.get(0).getNickname() + "\"");
		
			String sysInfo = "你邀请" + beInvitedNames + "加入了群聊";
			addSystemInfoData(context, gid, gname, sysInfo, 0L, false, false);
		}
	}
	
	/**
	 * 添加系统信息：本地用户收到群名修改事件（自己修改的）的消息。
	 * 
	 * @param context
	 * @param gid 群的id
	 * @param newGroupname 新群名称
	 */
	public static void addSystemInfo_groupNameChangedForLocalUser(Context context, String gid, String newGroupname)
	{
		// newGroupname serves both as part of the notice and as the group name passed on, so the
		// alarm entry shows the new name.
		String sysInfo = "你已将群名修改为\"" + newGroupname + "\"";
		addSystemInfoData(context, gid, newGroupname, sysInfo, 0L, false, false);
	}
	
	/**
	 * 把一则系统文本信息格式化为聊天界面上显示的消息。
	 * 
	 * @param context
	 * @param gid 群的id
	 * @param gname 群的昵称
	 * @param systemInfo 消息内容
	 * @param time 服务端收到该消息的时间（即该消息的时间戳），本参数<=0时表示取当前时间
	 * @param showNotification 是否需要通知
	 * @param playPromtAudio 是否需要声音提示
	 */
	public static void addSystemInfoData(Context context, String gid, String gname, String systemInfo, long time, boolean showNotification, boolean playPromtAudio)
	{
		// 将系统类型消息转换为聊天界面消息内容
		MsgBody4Group cqm = MsgBody4Group.constructGroupSystenMsgBody(gid, systemInfo);
		// 把系统消息写入聊天消息文本列表中，以在聊天界面显示出来
		addChatMessageData(context, gid, gname, cqm, time, showNotification, playPromtAudio);
	}
	
	/**
	 * 把一则聊天信息格式化为聊天界面上显示的消息，同时触发新消息提示以及状态栏通知（由参数决定）。
	 * 
	 * @param context
	 * @param gid 群的id
	 * @param gname 群的昵称
	 * @param cqe 消息对象
	 * @param time 服务端收到该消息的时间（即该消息的时间戳），本参数<=0时表示取当前时间
	 * @param showNotification 是否需要通知
	 * @param playPromtAudio 是否需要声音提示
	 */
	public static void addChatMessageData(Context context, String gid, String gname, MsgBody4Group cqe, long time
			, boolean showNotification, boolean playPromtAudio)
	{
		// 1、 消息的内容格式化
		ChatMsgEntity cme = ChatDataHelper.prepareRecievedMessage(cqe.getM(), cqe.getNickName()
				, context, time <= 0 ? ToolKits.getTimeStamp():time, cqe.getTy());
		// prepareRecievedMessage can return null; the message is then neither tagged with the
		// sender uid nor stored, but the prompt, notification and alarm steps below still run.
		if(cme != null)
			cme.setUidForBBSCome(cqe.getF());

		// 2、 添加到聊天记录列表中
		if(cme != null)
		{
			MyApplication.getInstance(context).getIMClientManager().getGroupsMessagesProvider().putMessage(context, gid, cme);
		}
			
		// 3、 消息提示（声音）
		// app设置中的声音总开关 和 该群的声音开关
		if(playPromtAudio
				&& PreferencesToolkits.isAPPMsgToneOpen(context)
				&& PreferencesToolkits.isGroupMsgToneOpen(context, gid))
			PromtHelper.messagePromt(context);
		
		// 4、 消息通知（系统状态栏）
		// 当前正在聊天 不是 本消息对应的“以gid标识的这个群聊天”时
		int bromMsgNumToAdd = 0;
		// With no group chat in front (a null id) or a different group in front, the message
		// counts as unread, so bromMsgNumToAdd becomes 1 and a notification may follow; if this
		// group is open the count stays 0. The count then goes to the alarm provider in either
		// case: the world chat updates its BBS alarm, and any other group adds a group-chat alarm
		// using the raw time argument.
		if(MyApplication.getInstance(context).getIMClientManager().getCurrentFrontGroupChattingGroupID() == null 
				|| !MyApplication.getInstance(context).getIMClientManager().getCurrentFrontGroupChattingGroupID().equals(gid))
		{
			// 未读数需要增加
			bromMsgNumToAdd = 1;
			
			// The notification needs the caller's flag and the same two tone switches used for the
			// sound prompt, the app-wide one and this group's one.
			if(showNotification
					&& PreferencesToolkits.isAPPMsgToneOpen(context)
					&& PreferencesToolkits.isGroupMsgToneOpen(context, gid))	
				// 用户允许通知
				NotificationPromptHelper.showAGroupChatMsgNotivication(context, GroupEntity.isWorldChat(gid), cqe.getTy(), cqe.getM(), cqe.getNickName(), gid, gname);
		}
		// 5、 **同步新消息到Alarm数据源中
		if(GroupEntity.isWorldChat(gid))
			MyApplication.getInstance(context).getIMClientManager().getAlarmsProvider().setBBSMsgAlarm(cqe, bromMsgNumToAdd);
		else
			MyApplication.getInstance(context).getIMClientManager().getAlarmsProvider().addAGroupChatMsgAlarm(
					cqe.getTy(), gid, gname, cqe.getNickName(), cqe.getM(), time, bromMsgNumToAdd);
	}
	
	/**
	 * Stores an outgoing text entity under gid right away; the fingerprint is the one the message
	 * was sent with.
	 */
	public static void addMsgItemToChat_TO_TEXT(Context context, String gid, String message, String fingerPring)
	{
		addMsgItemToChat(context, gid, ChatMsgEntity.createChatMsgEntity_TO_TEXT(message, fingerPring));
	}
	
	public static void addMsgItemToChat_TO_IMAGE(Context context, String gid, String imageFileName, String fingerPring)
	{
		addMsgItemToChat(context, gid, ChatMsgEntity.createChatMsgEntity_TO_IMAGE(imageFileName, fingerPring));
	}
	
	public static void addMsgItemToChat_TO_VOICE(Context context, String gid, String message, String fingerPring)
	{
		addMsgItemToChat(context, gid, ChatMsgEntity.createChatMsgEntity_TO_VOICE(message, fingerPring));
	}
	
	/**
	 * Unlike the text, image and voice variants, this returns the stored entity to the caller.
	 */
	public static ChatMsgEntity addMsgItemToChat_TO_FILE(Context context, String gid
			, String fileName, String fileMd5, long fileLength, String filePath, String fingerPring)
	{
		return addMsgItemToChat(context, gid, ChatMsgEntity.createChatMsgEntity_TO_FILE(fileName
				, fileMd5, fileLength, filePath, fingerPring));
	}
	
	/**
	 * Only stores the entity, with no prompt, notification or alarm update, and returns the same
	 * entity that was passed in.
	 */
	public static ChatMsgEntity addMsgItemToChat(Context context, String gid, ChatMsgEntity entity)
	{
		MyApplication.getInstance(context).getIMClientManager().getGroupsMessagesProvider().putMessage(context, gid, entity);
		return entity;
	}
}
