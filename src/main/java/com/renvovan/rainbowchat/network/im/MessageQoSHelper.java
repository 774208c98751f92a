/*
 * Applies message QoS outcomes to the pending-message maps of the one-to-one and group message
 * providers, matching each packet by its fingerprint. The lost handlers walk a list of lost
 * packets and look up type-2 packets in a provider's map of messages not yet acknowledged. For
 * each match they set status 2, remove the packet from the caller's list and pass its fingerprint
 * to sendToFriendFaild, then notify observers once if anything changed. The received handlers look
 * up one fingerprint, set status 1, notify observers, call friendReceivedMessage and return
 * whether a match was found. Because matched packets leave the list, the caller can hand whatever
 * remains to the next handler.
 */
package com.renvovan.rainbowchat.network.im;

import android.content.Context;

import com.renvovan.rainbowchat.MyApplication;
import com.renvovan.rainbowchat.logic.chat_friend.impl.MessagesProvider;
import com.renvovan.rainbowchat.logic.chat_friend.meta.ChatMsgEntity;

import java.util.ArrayList;

import net.openmob.mobileimsdk.server.protocal.Protocal;

import org.apache.cordova.LOG;

/**
 * 消息质量保证体系(QoS)相关处理的辅助类.
 *
 */
public class MessageQoSHelper
{
	private static final String TAG = MessageQoSHelper.class.getSimpleName();
	
	/**
	 * 处理丢包后续处理（此处处理的是正式聊天（1 v 1））.
	 * 
	 * @param context
	 * @param lostMessages
	 */
	public static void processMessagesLost_forLoverChat(Context context, ArrayList<Protocal> lostMessages)
	{
		// Set by any match, so observers are notified once after the loop rather than once per
		// packet.
		boolean needUpdateUI = false;
		// Walks backwards so that remove(i) below never shifts packets not yet visited; e.g. with
		// 3 packets and index 2 matched, indices 0 and 1 keep their places.
		for(int i=lostMessages.size()-1; i>=0; i--)
		{
			Protocal lostP = lostMessages.get(i);
			// Null entries are skipped and stay in the list.
			if(lostP != null)
			{
				boolean beMatched = false;
				// 协议类型2：普通聊天消息
				if(lostP.getType() == 2)
				{
					LOG.d(TAG, "【QoS】[正式聊天]====当前待决消息ghost列表中共有"+ MyApplication.getInstance(context).getIMClientManager().getMessagesProvider().getAllFriendsMessagesGhostForNoReceived().size()+"条未决的消息=====");
					// A null result leaves the packet unchanged in the list, where the caller's
					// next handler can still try to match it.
					ChatMsgEntity cme = MyApplication.getInstance(context).getIMClientManager().getMessagesProvider().getAllFriendsMessagesGhostForNoReceived().get(lostP.getFp());
					if(cme != null)
					{
						beMatched = true;
						cme.setSendStatus(2);// 更新消息状态
						needUpdateUI = true;
						
						LOG.d(TAG, "【QoS】[正式聊天]指纹是"+lostP.getFp()+"的丢包在待决消息ghost列表里，本次成功匹配到丢包目标哦.");
					}
					else
					{
						LOG.w(TAG, "【QoS】[正式聊天][正式聊天]指纹是"+lostP.getFp()+"的丢包不在AllFriendsMessagesGhostForNoReceived的消息记录里.");
					}					
				}
				else
				{
					// Packets of any other type are only logged and never matched, so they remain
					// in the list.
					LOG.w(TAG, "【QoS】[正式聊天]目前不能支持协议类型="+lostP.getType()+"的丢包处理哦~！！");
				}

				if(beMatched)
				{
					// Removing the packet from the caller's list keeps it away from the group
					// handler that the listener runs afterwards.
					lostMessages.remove(i);
					// 把该消息数据标记为发送失败
					MyApplication.getInstance(context).getIMClientManager().getMessagesProvider().sendToFriendFaild(lostP.getFp());
				}
			}

		}
		
		// 更新UI
		if(needUpdateUI)
			MyApplication.getInstance(context).getIMClientManager().getMessagesProvider().notifyAllObserver();
	}
	
	
	/**
	 * 处理丢包后续处理（此处处理的是BBS/通知（1 v N））.
	 * 
	 * @param context
	 * @param lostMessages
	 */
	public static void processMessagesLost_forGroupChat(Context context, ArrayList<Protocal> lostMessages)
	{
		boolean needUpdateUI = false;
		// A null group provider means nothing is processed and the list is returned untouched.
		MessagesProvider mp = MyApplication.getInstance(context).getIMClientManager().getGroupsMessagesProvider();
		if(mp == null)
			return;
			
		// Same backwards walk as the one-to-one handler, for the same index-shifting reason.
		for(int i=lostMessages.size()-1; i>=0; i--)
		{
			Protocal lostP = lostMessages.get(i);
			if(lostP != null)
			{
				boolean beMatched = false;
				// 协议类型2：普通聊天消息
				if(lostP.getType() == 2)
				{
					LOG.d(TAG, "【QoS】[BBS/群聊]====当前待决消息ghost列表中共有"+ mp.getAllFriendsMessagesGhostForNoReceived().size()+"条未决的消息=====");
					ChatMsgEntity cme = mp.getAllFriendsMessagesGhostForNoReceived().get(lostP.getFp());
					if(cme != null)
					{
						beMatched = true;
						cme.setSendStatus(2);// 更新消息状态
						needUpdateUI = true;
						
						LOG.d(TAG, "【QoS】[BBS/群聊]指纹是"+lostP.getFp()+"的丢包在待决消息ghost列表里，本次成功匹配到丢包目标哦.");
					}
					else
					{
						LOG.w(TAG, "【QoS】[BBS/群聊]指纹是"+lostP.getFp()+"的丢包不在AllFriendsMessagesGhostForNoReceived的消息记录里.");
					}					
				}
				else
				{
					LOG.w(TAG, "【QoS】[BBS/群聊]目前不能支持协议类型="+lostP.getType()+"的丢包处理哦~！！");
				}

				if(beMatched)
				{
					lostMessages.remove(i);
					// 把该消息数据标记为发送失败
					mp.sendToFriendFaild(lostP.getFp());
				}
			}

		}
		
		// 更新UI
		if(needUpdateUI)
			mp.notifyAllObserver();
	}
	
	
	/**
	 * 处理应答包后续处理（此处处理的是正式聊天（1 v 1））.
	 * 
	 * @param context
	 * @param theFingerPrint
	 * @return
	 */
	public static boolean processMessagesBeReceived_forLoverChat(Context context, String theFingerPrint)
	{
		boolean beMatched = false;
		// The map is re-fetched from the application instance on each call rather than held by
		// this class.
		ChatMsgEntity cme = MyApplication.getInstance(context).getIMClientManager().getMessagesProvider().getAllFriendsMessagesGhostForNoReceived().get(theFingerPrint);
		if(cme != null)
		{
			beMatched = true;
			// Observers are notified after the status change so that they see status 1 when they
			// refresh.
			cme.setSendStatus(1);// 更新显示为已发送

			// 更新UI
			MyApplication.getInstance(context).getIMClientManager().getMessagesProvider().notifyAllObserver();
			
			LOG.d(TAG, "【QoS】[正式聊天]指纹是"+theFingerPrint+"的应答包在待决聊天消息ghost列表里，本次成功匹配到应答包目标哦.");
		}
		else
		{
			LOG.w(TAG, "【QoS】[正式聊天]指纹是"+theFingerPrint+"的应答包不在待决聊天消息ghost列表里.");
		}					
		
		if(beMatched)
		{
			// 先把该消息数据对应的身份从“抖动正在发送..”状态变为“已发送”状态
			MyApplication.getInstance(context).getIMClientManager().getMessagesProvider().friendReceivedMessage(theFingerPrint);
		}
		
		// A false result tells the listener to try the group provider next.
		return beMatched;
	}
	
	
	/**
	 * 处理应答包后续处理（此处处理的是BBS/群聊（1 v N））.
	 * 
	 * @param context
	 * @param theFingerPrint
	 * @return
	 */
	public static boolean processMessagesBeReceived_forGroupChat(Context context, String theFingerPrint)
	{
		boolean beMatched = false;
		MessagesProvider mp = MyApplication.getInstance(context).getIMClientManager().getGroupsMessagesProvider();
		// A missing group provider counts as no match, so false is returned.
		if(mp == null)
			return beMatched;
		
		ChatMsgEntity cme = mp.getAllFriendsMessagesGhostForNoReceived().get(theFingerPrint);
		if(cme != null)
		{
			beMatched = true;
			cme.setSendStatus(1);// 更新显示为已发送

			// 更新UI
			mp.notifyAllObserver();
			
			LOG.d(TAG, "【QoS】[BBS/群聊]指纹是"+theFingerPrint+"的应答包在待决聊天消息ghost列表里，本次成功匹配到应答包目标哦.");
		}
		else
		{
			LOG.w(TAG, "【QoS】[BBS/群聊]指纹是"+theFingerPrint+"的应答包不在待决聊天消息ghost列表里.");
		}					
		
		if(beMatched)
		{
			// 先把该消息数据对应的身份从“抖动正在发送..”状态变为“已发送”状态
			mp.friendReceivedMessage(theFingerPrint);
		}
		
		return beMatched;
	}
}
