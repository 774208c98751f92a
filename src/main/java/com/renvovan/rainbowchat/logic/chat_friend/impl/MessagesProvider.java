/*
 * Holds each friend's chat message list in memory, keyed by friend uid. A list is loaded lazily
 * from the local ChatHistoryTable the first time it is requested, and each new message is written
 * back to that table. Sent messages that carry a protocol fingerprint are also kept in a second
 * map until friendReceivedMessage or sendToFriendFaild removes them, so that map shows messages
 * still waiting for an acknowledgement. Each database step needs a logged-in local user and
 * returns without effect otherwise; database errors are logged, not thrown.
 */
package com.renvovan.rainbowchat.logic.chat_friend.impl;

import android.content.Context;
import android.util.Log;

import com.selsatec.android.ArrayListObservable;
import com.renvovan.rainbowchat.MyApplication;
import com.renvovan.rainbowchat.http.logic.dto.RosterElementEntity;
import com.renvovan.rainbowchat.logic.chat_friend.meta.ChatMsgEntity;
import com.renvovan.rainbowchat.sqlite.ChatHistoryTable;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 聊天消息的Map。此Map的key为：对方（从）的ID，value为与此对方（从）的聊天消息记录列表（即一个聊天会话面板）
 */
public class MessagesProvider
{
	private static final String TAG = MessagesProvider.class.getSimpleName();
	
	/**
	 * 当前用户与所有好友的的聊天消息Map.
	 */
	private HashMap<String, ArrayListObservable<ChatMsgEntity>> allFriendsMessages = new HashMap<String, ArrayListObservable<ChatMsgEntity>>();
	
	/**
	 * 已发送但还没有收到应答的本地消息，key为消息指纹.
	 */
	private HashMap<String, ChatMsgEntity> allFriendsMessagesGhostForNoReceived = new HashMap<String, ChatMsgEntity>();
	
	public void putMessage(Context context, String uid, ChatMsgEntity me)
	{
		// getMessages runs first, so the friend's history is loaded before the new message is
		// appended at the end.
		getMessages(context, uid).add(me);

		// A0：消息发出时，放入未收到应答的ghost列表
		if(me.getFingerPrintOfProtocal() != null)
		{
			// A repeated fingerprint replaces the earlier entry; messages without a fingerprint
			// are listed and saved but not tracked as pending.
			this.allFriendsMessagesGhostForNoReceived.put(me.getFingerPrintOfProtocal(), me);
			Log.w(TAG, "【QoS------------A0】fingerPrint="+me.getFingerPrintOfProtocal()+"已发出，正在放入ghost列表中哦."+this.allFriendsMessagesGhostForNoReceived.size());
		}

		// 保存到本地数据库
		saveToSqlite(context, uid, me);
	}
	
	/**
	 * 获取与指定uid好友的聊天消息（若内存中不存在，则会自动从本地数据库加载）.
	 * @return
	 */
	public ArrayListObservable<ChatMsgEntity> getMessages(Context context, String uid)
	{
		// A null result means this uid has not been requested yet; once a list exists, even an
		// empty one, it is returned without touching the database.
		ArrayListObservable<ChatMsgEntity> someoneMessages = allFriendsMessages.get(uid);
		// 检查列表对象是否存在
		if(someoneMessages == null)
		{
			someoneMessages = new ArrayListObservable<ChatMsgEntity>();
			// 从本地数据库加载历史聊天会话
			loadChatMessageHistory(context, someoneMessages, uid);
			// The list is cached even when loading failed or no user was logged in, so a later
			// login does not refill it from the database while this provider is in use.
			allFriendsMessages.put(uid, someoneMessages);
		}
		
		return allFriendsMessages.get(uid);
	}
	
	/**
	 * @param context
	 * @param uid
	 * @param deleteLocalDatas 是否同时删除本地数据库中的聊天记录
	 */
	public void removeMessages(Context context, String uid, boolean deleteLocalDatas)
	{
		// The list object stays in the map and is only emptied, so anyone holding it sees the
		// clear. getMessages will not reload history for this uid, even when deleteLocalDatas is
		// false and the rows remain in the database.
		ArrayListObservable<ChatMsgEntity> someoneMessages = allFriendsMessages.get(uid);
		if(someoneMessages != null)
		{
			someoneMessages.clear();
		}
		
		if(deleteLocalDatas)
		{
			this.deleteChatMessageHistory(context, uid);
		}
	}
	
	/**
	 * 通知所有聊天消息列表的观察者.
	 */
	public void notifyAllObserver()
	{
		for(String uid : allFriendsMessages.keySet())
		{
			ArrayListObservable<ChatMsgEntity> aol = allFriendsMessages.get(uid);
			if(aol != null)
			{
				// Each list gets an update of type unknow carrying null data, so observers receive
				// no detail of what changed.
				ArrayListObservable.UpdateDataToObserver d = new ArrayListObservable.UpdateDataToObserver<ChatMsgEntity>(
						ArrayListObservable.UpdateTypeToObserver.unknow, null);
				aol.notifyObservers(d);
			}
		}
	}
	
	/**
	 * 将聊天记录存入本地 sqlite 中.
	 * 
	 * @param someoneId 本次消息对应的好友id
	 * @param msg 要保存的消息
	 */
	protected void saveToSqlite(Context context, String someoneId, ChatMsgEntity msg) 
	{
        // 当前用户的uid
		RosterElementEntity localRee = MyApplication.getInstance(context).getIMClientManager().getLocalUserInfo();
        // Rows are keyed by the pair of local uid and friend uid, so with no logged-in user
        // nothing is saved, though the message stays in the in-memory list.
        if (localRee == null) 
        {	
            return;
        }

        ChatHistoryTable chatMessageTable = null;
        try
        {
        	chatMessageTable = ChatHistoryTable.getInstance(context);
        	chatMessageTable.open();
        	
        	// 保存好友消息记录
        	chatMessageTable.insertHistory(localRee.getUser_uid(), someoneId, msg);
        }
        catch (Exception e) 
        {  
            // A failed insert is only logged; the message is still in memory, so memory and
            // database can differ afterwards.
            Log.w(TAG, e);  
        } 
        finally
        {
            if (chatMessageTable != null) 
            {
                try 
                {
                	// Close runs whenever the table was obtained, and its own errors are swallowed
                	// so cleanup cannot throw out of the method.
                	chatMessageTable.close();
                } 
                catch (Exception e) { }
            }
        }
    }
	
	/**
	 * 获取指定好友的本地聊天历史记录数据.
	 * 
	 * @param context
	 * @param messageArray
	 * @param someoneId
	 */
	protected void loadChatMessageHistory(Context context, ArrayListObservable<ChatMsgEntity> messageArray, String someoneId)
	{
		if(messageArray != null)
		{
	        RosterElementEntity localRee = MyApplication.getInstance(context).getIMClientManager().getLocalUserInfo();
	        if(localRee == null)
	        	return;

	        ChatHistoryTable chatMessageTable = null;
	        // Expired rows for this pair are deleted before the read, so the loaded history leaves
	        // them out.
	        try
	        {
	        	chatMessageTable = ChatHistoryTable.getInstance(context);
	        	chatMessageTable.open();
	        	
	            // 先删除超出存储期限的老聊天记录
	        	long oldBeDelete = chatMessageTable.deleteOldHistory(localRee.getUser_uid(), someoneId);
	        	Log.i(TAG, "删除与uid:"+someoneId+"的超出存储期限的老聊天消息完成，影响的行数为："+oldBeDelete);
	        	
	        	// 根据当前用户的uid和好友的uid进行查询
	        	ArrayList<ChatMsgEntity> cachedChatMessageData = chatMessageTable.findHistory(localRee.getUser_uid(), someoneId);
	        	if(cachedChatMessageData != null && cachedChatMessageData.size()>0)
	        	{
	        		// Inserting each row at index 0 reverses the query order: rows [a, b, c] end
	        		// up as [c, b, a]. If findHistory returns newest first, the list becomes
	        		// oldest first.
	        		for(ChatMsgEntity cme : cachedChatMessageData)
	        		{
	        			// 逐条插入到列表最前面
	        			messageArray.add(0, cme, false);
	        		}
	        		Log.i(TAG, "与uid:"+someoneId+"本地历史记录读取完成，读取的行数为："+cachedChatMessageData.size());
	        	}
	        	else
	        	{
	        		Log.i(TAG, "与uid:"+someoneId+"本地历史记录读取完成，但没有数据记录.");
	        	}
	        }
	        catch (Exception e) 
	        {  
	            Log.w(TAG, e);  
	        } 
	        finally
	        {
	            if (chatMessageTable != null) 
	            {
	                try 
	                {
	                	chatMessageTable.close();
	                } 
	                catch (Exception e2) { }
	            }
	        }
		}
	}
	
	/**
	 * 删除指定好友的所有聊天历史记录数据.
	 * @param context
	 * @param friendUid
	 */
	protected void deleteChatMessageHistory(Context context, String friendUid)
	{
        RosterElementEntity localRee = MyApplication.getInstance(context).getIMClientManager().getLocalUserInfo();
        // Without a local user or a friend uid there is no row key to match, so nothing is
        // deleted.
        if(localRee == null  || friendUid == null)
        	return;

        ChatHistoryTable chatHistoryTable = null;
        try
        {
        	chatHistoryTable = ChatHistoryTable.getInstance(context);
        	chatHistoryTable.open();
        	
        	chatHistoryTable.deleteHistory(localRee.getUser_uid(), friendUid);
        }
        catch (Exception e) 
        {  
            Log.w(TAG, e);  
        } 
        finally
        {
            if (chatHistoryTable != null) 
            {
                try 
                {
                	chatHistoryTable.close();
                } 
                catch (Exception e2) { }
            }
        }
	}

	/**
	 * 收到消息应答时，从未收到应答的消息列表中移除该消息.
	 * 
	 * @param fp
	 */
	public void friendReceivedMessage(String fp)
	{
		// R1：收到应答，删除对应指纹的消息
		if(fp != null && this.allFriendsMessagesGhostForNoReceived.remove(fp) != null)
		{
			// Logged only when the fingerprint was actually pending; an unknown or repeated
			// acknowledgement is ignored.
			Log.w(TAG, "【QoS------------R1】fingerPrint="+fp+"已收到应答，已从ghost中删除！"+this.allFriendsMessagesGhostForNoReceived.size());
		}
	}

	public HashMap<String, ChatMsgEntity> getAllFriendsMessagesGhostForNoReceived()
	{
		// Returns the live map, so changes made by the caller affect the pending tracking here.
		return allFriendsMessagesGhostForNoReceived;
	}

	/**
	 * 给好友发送的消息未收到应答时的处理.
	 * 
	 * @param fp
	 */
	public void sendToFriendFaild(String fp)
	{
		if(fp != null)
		{
			// R2：未收到应答且超时，将指纹从未收到应答列表中移除
			this.allFriendsMessagesGhostForNoReceived.remove(fp);
			// Unlike friendReceivedMessage, this logs even when the fingerprint was not pending.
			// Only the pending entry goes; the message itself stays in the friend's list and in
			// the database.
			Log.w(TAG, "【QoS------------R2】fingerPrint="+fp+"未收到应答且超时了，已从ghost中删除！"+this.allFriendsMessagesGhostForNoReceived.size());
		}
	}
}
