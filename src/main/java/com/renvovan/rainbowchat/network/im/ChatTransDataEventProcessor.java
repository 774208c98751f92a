/*
 * Holds static handlers for group-related server messages, one per message type. Each handler
 * parses the raw payload string with GMessageHelper. Most then resolve the target group: the
 * world-chat gid maps to the built-in default entity, and any other gid is looked up in the local
 * groups provider. A known group gets the message or a system hint stored through GChatDataHelper,
 * while an unknown gid is logged and dropped. Some handlers also change the local group list: MT46
 * adds the group, MT48 and MT49 remove it but keep its chat records, MT50 broadcasts an
 * avatar-cache reset, and MT51 renames it.
 */
package com.renvovan.rainbowchat.network.im;

import android.content.Context;

import com.selsatec.epc.common.util.CommonUtils;
import com.renvovan.rainbowchat.MyApplication;
import com.renvovan.rainbowchat.http.logic.dto.GroupEntity;
import com.renvovan.rainbowchat.im.dto.CMDBody4GroupNameChangedNotification;
import com.renvovan.rainbowchat.im.dto.CMDBody4MyselfBeInvitedGroupResponse;
import com.renvovan.rainbowchat.im.dto.MsgBody4Group;
import com.renvovan.rainbowchat.logic.chat_friend.utils.NotificationPromptHelper;
import com.renvovan.rainbowchat.logic.chat_group.impl.GroupsProvider;
import com.renvovan.rainbowchat.logic.chat_group.utils.GChatDataHelper;
import com.renvovan.rainbowchat.logic.chat_group.utils.GMessageHelper;
import com.renvovan.rainbowchat.utils.BroadcastToolKits;

import org.apache.cordova.LOG;

/**
 * IM群聊消息接收事件的一组处理器。<br>
 * <br>
 * 注意：此类的{@code processMT-XX}系列的静态方法最好不要写太多耗时的代码，而是应将处理逻辑handle掉并立即返回（例如要求用户做交互的时候）！
 */
public class ChatTransDataEventProcessor
{
	// log
	private final static String TAG = ChatTransDataEventProcessor.class.getSimpleName();

	/**
	 * 收到群聊消息时本方法被调用。
	 *
	 * @param context 应用上下文对象
	 * @param tdjString 消息内容
	 */
	public static void processMT45_OF_GROUP$CHAT$MSG_SERVER$TO$B(Context context, String tdjString)
	{
		// This parse result is used only for the debug log; the object stored below comes from a
		// separate parse of the same string.
		LOG.d(TAG, GMessageHelper.parseGroupChatMsg_SERVER$TO$B_Message(tdjString).toString());

		// 解析通讯消息
		MsgBody4Group objMsg = GMessageHelper.parseGroupChatMsg_SERVER$TO$B_Message(tdjString);
		// 该群消息要推送到的gid
		String toGid = objMsg.getT();

		// 尝试去获取此目标gid的群信息
		GroupEntity ge = GroupEntity.isWorldChat(toGid)?
				GroupsProvider.getDefaultWordChatEntity()
				:MyApplication.getInstance(context).getIMClientManager().getGroupsProvider().getGroupInfoByGid(toGid);
		// 只有此gid的群存在于本地的群组列表中，才认为它是有效的
		if(ge != null)
			GChatDataHelper.addChatMessageData(context, ge.getG_id(), ge.getG_name(), objMsg, 0L, true, true);
		else
			LOG.w(TAG, "来自userid="+objMsg.getF()+"的群聊消息虽收到，但目标群组"+toGid+"并不在我的群组列表里，本条群消息将被忽略！！");
	}

	/**
	 * 本用户被邀请加入群组后，收到本通知。
	 *
	 * @param context 应用上下文对象
	 * @param tdjString 消息内容
	 */
	public static void processMT46_OF_GROUP$SYSCMD_MYSELF$BE$INVITE_FROM$SERVER(Context context, String tdjString)
	{
		// 解析通讯消息
		CMDBody4MyselfBeInvitedGroupResponse response = GMessageHelper.parseResponse4GroupSysCMD4MyselfBeInvited(tdjString);
		// The ternary keeps the log from calling toString on a null parse result.
		LOG.d(TAG, response!=null?response.toString():null);

		//** 把经过解析到的  更详细的群信息 添加到本地缓存中
		GroupEntity ge = response;
		// The parsed response is itself a GroupEntity, so a failed parse (null) skips every step
		// below.
		if (ge != null)
		{
			// The group is added to the local provider first, so that later MT45 messages for this
			// gid pass the ge != null check instead of being dropped.
			MyApplication.getInstance(context).getIMClientManager().getGroupsProvider().putGroup(ge);

			//** 收到通知时发出通知哦
			NotificationPromptHelper.showMyselfBeInvitedGroupNotivication(context, ge.getG_name(), ge.getG_id());
			//** end

			//** 同时把一条“您已被XXX加入了群聊”的消息也加为静默聊天消息吧
			String hintTex = "\""+response.getInitveBeNickName()+"\"邀请您加入了群聊";
			// The hint quotes the inviter's nickname; for example, nickname A gives
			// "\"A\"邀请您加入了群聊". The hint is stored as a system message under the new group.
			GChatDataHelper.addSystemInfoData(context, ge.getG_id(), ge.getG_name(), hintTex, 0L, true, true);
			//** end
		}
		else
		{
			LOG.w(TAG, "加群成功后通知的ge==null，本条通知将被忽略！！");
		}
	}

	/**
	 * 收到群聊系统通用指令/通知时回调本方法。
	 *
	 * @param context 应用上下文对象
	 * @param fromuSERID 发送者id
	 * @param tdjString 消息内容
	 */
	public static void processMT47_OF_GROUP$SYSCMD_COMMON$INFO_FROM$SERVER(Context context, String fromuSERID, String tdjString)
	{
		// 解析通讯消息
		MsgBody4Group objMsg = GMessageHelper.parseGroupChatMsg_SERVER$TO$B_Message(tdjString);
		// Unlike the other handlers, this one passes the fromuSERID parameter only to the warning
		// log.
		LOG.d(TAG, objMsg!=null?objMsg.toString():null);

		//** 保存到本地数据库
		String toGid = objMsg.getT();
		// 尝试去获取此目标gid的群信息
		GroupEntity ge = GroupEntity.isWorldChat(toGid)?
				GroupsProvider.getDefaultWordChatEntity()
				:MyApplication.getInstance(context).getIMClientManager().getGroupsProvider().getGroupInfoByGid(toGid);
		// A gid missing from the local list means the notice is ignored and nothing is written.
		if(ge != null)
		{
			// The notice is stored like an ordinary group chat message with the same flags as
			// MT45.
			GChatDataHelper.addChatMessageData(context, ge.getG_id(), ge.getG_name(), objMsg, 0L, true, true);
		}
		else
			LOG.w(TAG, "来自userid="+fromuSERID+"的群聊系统MT47指令/通知虽收到，但目标群组"+toGid+"并不在我的群组列表里，本条群消息将被忽略！！");
	}

	/**
	 * 群被解散时，之前在群里的人会收到本条通知。
	 *
	 * @param context 应用上下文对象
	 * @param fromuSERID 发送者id
	 * @param tdjString 消息内容
	 */
	public static void processMT48_OF_GROUP$SYSCMD_DISMISSED_FROM$SERVER(Context context, String fromuSERID, String tdjString)
	{
		// 解析通讯消息
		MsgBody4Group objMsg = GMessageHelper.parseGroupChatMsg_SERVER$TO$B_Message(tdjString);
		// Payload handling matches MT45; only the removal after storing is different.
		LOG.d(TAG, objMsg!=null?objMsg.toString():null);

		// 该群消息要推送到的gid
		String toGid = objMsg.getT();

		// 尝试去获取此目标gid的群信息
		GroupEntity ge = GroupEntity.isWorldChat(toGid)?
				GroupsProvider.getDefaultWordChatEntity()
				:MyApplication.getInstance(context).getIMClientManager().getGroupsProvider().getGroupInfoByGid(toGid);
		// 只有此gid的群存在于本地的群组列表中，才认为它是有效的
		if(ge != null)
		{
			// The dismissal notice is stored before the group leaves the local list. Once it is
			// removed, later messages for this gid fail the lookup and are dropped, although the
			// stored history stays.
			GChatDataHelper.addChatMessageData(context, ge.getG_id(), ge.getG_name(), objMsg, 0L, true, true);

			// 把本群从本地列表里删掉（重点：这里没有对数据库的群聊天记录做删除哦！）
			MyApplication.getInstance(context).getIMClientManager().getGroupsProvider().remove(ge.getG_id());
		}
		else
			LOG.w(TAG, "来自userid="+fromuSERID+"的群聊系统MT48指令/通知虽收到，但目标群组"+toGid+"并不在我的群组列表里，本条群消息将被忽略！！");
	}

	/**
	 * 自己被踢出群的通知处理方法。
	 *
	 * @param context 应用上下文对象
	 * @param fromuSERID 发送者id
	 * @param tdjString 消息内容
	 */
	public static void processMT49_OF_GROUP$SYSCMD_YOU$BE$KICKOUT_FROM$SERVER(Context context, String fromuSERID, String tdjString)
	{
		// 解析通讯消息
		MsgBody4Group objMsg = GMessageHelper.parseGroupChatMsg_SERVER$TO$B_Message(tdjString);
		// This handler is the same as MT48, but it is triggered when this user is kicked out
		// rather than when the group is dismissed.
		LOG.d(TAG, objMsg!=null?objMsg.toString():null);

		// 该群消息要推送到的gid
		String toGid = objMsg.getT();

		// 尝试去获取此目标gid的群信息
		GroupEntity ge = GroupEntity.isWorldChat(toGid)?
				GroupsProvider.getDefaultWordChatEntity()
				:MyApplication.getInstance(context).getIMClientManager().getGroupsProvider().getGroupInfoByGid(toGid);
		// 只有此gid的群存在于本地的群组列表中，才认为它是有效的
		if(ge != null)
		{
			// The kick-out notice is saved first, and then the group is dropped from the list, so
			// further traffic for it is ignored.
			GChatDataHelper.addChatMessageData(context, ge.getG_id(), ge.getG_name(), objMsg, 0L, true, true);

			// 把本群从本地列表里删掉（重点：这里没有对数据库的群聊天记录做删除哦！）
			MyApplication.getInstance(context).getIMClientManager().getGroupsProvider().remove(ge.getG_id());
		}
		else
			LOG.w(TAG, "来自userid="+fromuSERID+"的群聊系统MT49指令/通知虽收到，但目标群组"+toGid+"并不在我的群组列表里，本条群消息将被忽略！！");
	}

	/**
	 * 群成员被移出群的通知处理方法。
	 *
	 * @param context 应用上下文对象
	 * @param fromuSERID 发送者id
	 * @param tdjString 消息内容
	 */
	public static void processMT50_OF_GROUP$SYSCMD_SOMEONEB$REMOVED_FROM$SERVER(Context context, String fromuSERID, String tdjString)
	{
		// 解析通讯消息
		MsgBody4Group objMsg = GMessageHelper.parseGroupChatMsg_SERVER$TO$B_Message(tdjString);
		// Removing another member keeps the group in the local list; only its display data
		// changes.
		LOG.d(TAG, objMsg!=null?objMsg.toString():null);

		//** 保存到本地数据库
		String toGid = objMsg.getT();
		// 尝试去获取此目标gid的群信息
		GroupEntity ge = GroupEntity.isWorldChat(toGid)?
				GroupsProvider.getDefaultWordChatEntity()
				:MyApplication.getInstance(context).getIMClientManager().getGroupsProvider().getGroupInfoByGid(toGid);
		if(ge != null)
		{
			// A membership change alters the group's avatar, so after storing the notice a
			// broadcast asks for that group's cached avatar to be reset.
			GChatDataHelper.addChatMessageData(context, ge.getG_id(), ge.getG_name(), objMsg, 0L, true, true);

			// 该群有人被移出群聊，重置该群组的头像缓存
			BroadcastToolKits.resetGroupAvatarCache_SEND(context, ge.getG_id());
		}
		else
			LOG.w(TAG, "来自userid="+fromuSERID+"的群聊系统MT50指令/通知虽收到，但目标群组"+toGid+"并不在我的群组列表里，本条群消息将被忽略！！");
	}

	/**
	 * 群名被改后，收到本通知。
	 *
	 * @param context 应用上下文对象
	 * @param tdjString 消息内容
	 */
	public static void processMT51_OF_GROUP$SYSCMD_GROUP$NAME$CHANGED_FROM$SERVER(Context context, String tdjString)
	{
		//** 解析通讯消息
		CMDBody4GroupNameChangedNotification systemCMD = GMessageHelper.parseResponse4GroupSysCMD4GroupNameChanged(tdjString);
		// This handler uses a name-change DTO rather than MsgBody4Group, and the target gid comes
		// from getGid().
		LOG.d(TAG, systemCMD!=null?systemCMD.toString():null);

		//** 保存到本地数据库
		String toGid = systemCMD.getGid();
		// 尝试去获取此目标gid的群信息
		GroupEntity ge = MyApplication.getInstance(context).getIMClientManager().getGroupsProvider().getGroupInfoByGid(toGid);
		// The lookup here goes straight to the groups provider, with no world-chat branch, so a
		// world-chat gid is only found if the provider holds it. If the server sends an empty new
		// name, the old name is kept.
		if(ge != null)
		{
			// 如服务器告之新名非空则把本地列表里该群的群名更新为服务器给的最新值
			if(!CommonUtils.isStringEmpty(systemCMD.getNnewGroupName(), true))
				ge.setG_name(systemCMD.getNnewGroupName());

			// 同时把一条群名被修改的消息添加为静默聊天消息吧
			String hintTex = systemCMD.getNotificationContent();
			// The hint is stored under ge.getG_name(), which is already the new name whenever the
			// server supplied a non-empty one.
			GChatDataHelper.addSystemInfoData(context, ge.getG_id(), ge.getG_name(), hintTex, 0L, true, true);
		}
		else
			LOG.w(TAG, "来自gid="+toGid+"的群名被改通知，但ge==null，本条通知将被忽略！！");
	}
}
