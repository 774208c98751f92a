/*
 * Group-chat variant of MessagesProvider that caps the in-memory message list of each group and
 * stores history in GroupChatHistoryTable, keyed by the local user's uid and the group id.
 * putMessage checks the size, trims the front of the list when it is over the cap, then lets the
 * superclass add the message. Each persistence override first resolves the local user and returns
 * silently when there is none. Each then opens the table, does its work and closes it in a finally
 * block, logging and swallowing failures.
 */
package com.renvovan.rainbowchat.logic.chat_group.impl;

import android.content.Context;
import android.util.Log;

import com.selsatec.android.ArrayListObservable;
import com.selsatec.epc.common.util.ReflectHelper;
import com.renvovan.rainbowchat.MyApplication;
import com.renvovan.rainbowchat.http.logic.dto.GroupEntity;
import com.renvovan.rainbowchat.http.logic.dto.RosterElementEntity;
import com.renvovan.rainbowchat.logic.chat_friend.impl.MessagesProvider;
import com.renvovan.rainbowchat.logic.chat_friend.meta.ChatMsgEntity;
import com.renvovan.rainbowchat.sqlite.GroupChatHistoryTable;

import java.util.ArrayList;

public class GroupsMessagesProvider extends MessagesProvider
{
	private static String TAG = GroupsMessagesProvider.class.getSimpleName();
	
	/** 每页的消息行数 */
	private static final int LINE_PER_PAGE = 10;
	
	/** 群聊消息最多允许的“页”数：超过将会被trim操作哦 */
	private static final int MAX_PAGE = 5;
	
	/**
	 * 测试内存中的群聊消息是否超过了预设的最大值.
	 * 
	 * @return TRUE表示超过，否则FALSE
	 */
	private boolean isOverflow(Context context, String gid)
	{
		// LINE_PER_PAGE（每行每页）
		int lpp = getMessages(context, gid).getDataList().size()/ LINE_PER_PAGE;
		
		// MAX_PAGE（最大允许页数）
		return (lpp > MAX_PAGE);
	}
		
	/**
	 * 移除内存中超过预设的临界值数量的群聊记录.
	 */
	private void trimForOverflow(Context context, String gid)
	{
		// 注意：此局部引用是真引用，所以操作它就是在操作真正始数据哦
		ArrayListObservable<ChatMsgEntity> al = getMessages(context, gid);
		
		Log.d(TAG, "【群聊】trim前的消息总数="+getMessages(context, gid).getDataList().size()+"[1]");
		
		// The integer division in isOverflow means trimming starts only once the list holds at
		// least 60 messages (60/10 = 6 > 5). At 60 this gives 60 - 50 = 10, so the first 10
		// entries are removed in one call, leaving 50 before the new message is added.
		int willToTrimCount = al.getDataList().size() - (MAX_PAGE*LINE_PER_PAGE);
		// Skips the reflective call when the list already holds 50 entries or fewer, where the
		// count would be zero or negative.
		if(willToTrimCount > 0)
		{
			// ArrayList.removeRange是protected方法，只能通过反射调用，用于一次性移除最旧的消息
			ReflectHelper.invokeMethod(ArrayList.class, al.getDataList(), "removeRange"
					, new Class[]{int.class, int.class}
					, new Object[]{0, willToTrimCount}, true);
		}
		
		Log.d(TAG, "【群聊】trim后的消息总数="+getMessages(context, gid).getDataList().size()+"[2]");
	}
	
	@Override
	public void putMessage(Context context, String gid, ChatMsgEntity me)
	{
		// Checked before the add, so the list can reach 60 before any trim: 59 messages gives
		// 59/10 = 5, no trim, and the add makes 60; the next put trims back to 50 and then adds,
		// making 51.
		boolean overflow = isOverflow(context, gid);
		
		Log.d(TAG, "【群聊】当前消息总数="+getMessages(context, gid).getDataList().size()+", 允许的每页行数="+ LINE_PER_PAGE+", 最大页数="+MAX_PAGE+", 是否溢出？"+overflow);
		
		// 准备添加的消息加入之前做处理
		if(overflow)
			trimForOverflow(context, gid);
		
		// 执行真正的消息添加
		super.putMessage(context, gid, me);
	}

	/**
	 * Messages of the world channel, as judged by GroupEntity.isWorldChat, stay only in memory;
	 * every other group is written to SQLite.
	 */
	@Override
	protected void saveToSqlite(Context context, String gid, ChatMsgEntity me)
	{
		// 世界频道以外的群组的消息才保存到SQLite
		if(!GroupEntity.isWorldChat(gid))
		{
			// 本地uid：
			RosterElementEntity localRee = MyApplication.getInstance(context).getIMClientManager().getLocalUserInfo();
			// Without a local user there is no uid to key the history by, so nothing is stored.
			if(localRee == null) return;

			// Declared outside the try so the finally block can close it; it stays null if
			// getInstance throws, which the null check below handles.
			GroupChatHistoryTable groupchatMessageTable = null;
			try
			{
				groupchatMessageTable = GroupChatHistoryTable.getInstance(context);
				groupchatMessageTable.open();
				
				// 插入到SQLite持久化（按用户uid和群聊gid定位出唯一的对话）
				groupchatMessageTable.insertHistory(localRee.getUser_uid(), gid, me);
			}
			catch(Exception e)
			{
				Log.w(TAG, e);
			}
			finally
			{
				// Errors from close are swallowed, so saving never throws to the caller.
				try
				{
					if(groupchatMessageTable != null)
						groupchatMessageTable.close();
				}
				catch(Exception eInner)
				{
				}
			}
		}
	}

	/**
	 * 从SQLite中加载本地用户在指定群中的聊天记录到消息列表中.
	 * 本地用户信息不存在时直接跳出.
	 */
	@Override
	protected void loadChatMessageHistory(Context context, ArrayListObservable<ChatMsgEntity> messageArray, String gid)
	{
		// A null target list means there is nowhere to load into, so the database is not touched.
		if(messageArray == null)
			return;
		
		// 注意：以下必须进行null判断，否则会造成闪退哦
		
		// 本地uid：
		RosterElementEntity localRee = MyApplication.getInstance(context).getIMClientManager().getLocalUserInfo();
		if(localRee == null) return;
				
		GroupChatHistoryTable groupchatMessageTable = null;
		try
		{
			groupchatMessageTable = GroupChatHistoryTable.getInstance(context); 			
			// open must come before deleteOldHistory and findHistory; the prune runs first so the
			// loaded rows exclude whatever deleteOldHistory removes.
			groupchatMessageTable.open();
			// 首先，从SQLite删除过旧的记录
			groupchatMessageTable.deleteOldHistory(localRee.getUser_uid(), gid);
			// 顺序从数据库取出消息数据
			// 本地uid：
			ArrayList<ChatMsgEntity> cachedChatMessageData = groupchatMessageTable.findHistory(localRee.getUser_uid(), gid);
			if (cachedChatMessageData != null && cachedChatMessageData.size() > 0)
			{
				// Each row goes to index 0, so the rows appear in the reverse of findHistory's
				// order and ahead of any messages already in the list.
				for (ChatMsgEntity cme : cachedChatMessageData)
					messageArray.add(0 , cme , false);
			}
		} 
		catch (Exception e)
		{
			Log.w(TAG , e);
		} 
		finally
		{
			try
			{
				if(groupchatMessageTable != null)
					groupchatMessageTable.close();
			}
			catch(Exception eInner)
			{
			}
		}
	}
	
	@Override
	protected void deleteChatMessageHistory(Context context, String gid) 
	{
		RosterElementEntity myLocalUserInfoFromDb = MyApplication.getInstance(context).getIMClientManager().getLocalUserInfo();
		// Both the local user and gid are required because history rows are keyed by the pair;
		// otherwise the call does nothing.
		if(myLocalUserInfoFromDb != null && gid != null)
		{
			GroupChatHistoryTable groupChatHistoryTable = null;
			try
			{
				groupChatHistoryTable = GroupChatHistoryTable.getInstance(context);
				groupChatHistoryTable.open();
				groupChatHistoryTable.deleteHistory(myLocalUserInfoFromDb.getUser_uid(), gid);
			}
			catch(Exception e)
			{
				Log.w(TAG, e);
			}
			finally
			{
				try
				{
					if(groupChatHistoryTable != null)
						groupChatHistoryTable.close();
				}
				catch(Exception eInner)
				{
				}
			}
		}
	}
}
