package com.renvovan.rainbowchat.logic.alarm;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.renvovan.rainbowchat.MyApplication;
import com.renvovan.rainbowchat.http.logic.dto.GroupEntity;
import com.renvovan.rainbowchat.http.logic.dto.RosterElementEntity;
import com.renvovan.rainbowchat.im.dto.MsgBody4Group;
import com.renvovan.rainbowchat.im.dto.MsgBody4Guest;
import com.renvovan.rainbowchat.logic.chat_friend.utils.ChatDataHelper;
import com.renvovan.rainbowchat.sqlite.AlarmsHistoryTable;
import com.selsatec.android.ArrayListObservable;
import com.selsatec.epc.common.util.CommonUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Observer;

/**
 * 首页“消息”列表（提醒）的数据：好友聊天、临时聊天、群聊的最新消息和未读数，加好友请求、被拒绝等提醒，
 * 以及世界频道的“小广播”.
 * <p>
 * 提醒类型（messageType）：1 加好友请求（合并为一条），2 加好友被拒绝，4 好友聊天，6 帮助，7 常见问题，
 * 8 临时聊天，9 群聊. 其中4、8、9按当前登录用户保存在本地数据库（alarms_history表）中.
 * <p>
 * 列表顺序：置顶的在最前，其余按最近更新时间从新到旧.
 */
public class AlarmsProvider
{
	private static final String TAG = AlarmsProvider.class.getSimpleName();

	public final static int ALARM_TYPE_ADD$FRIEND$REQUEST = 1;
	public final static int ALARM_TYPE_ADD$FRIEND$BE$REJECT = 2;
	public final static int ALARM_TYPE_CHAT$MESSAGE = 4;
	public final static int ALARM_TYPE_HELP = 6;
	public final static int ALARM_TYPE_QNA = 7;
	public final static int ALARM_TYPE_TEMP$CHAT$MESSAGE = 8;
	public final static int ALARM_TYPE_GROUP$CHAT$MESSAGE = 9;

	private Context context = null;

	/**
	 * Invariant: pinned entries form a prefix of this list. getFirstNotTopIndex depends on that.
	 */
	private ArrayListObservable<AlarmMessageDto> alarmsData = new ArrayListObservable<AlarmMessageDto>();

	/** 世界频道“小广播”的数据 */
	private BBSAlarmData bbsAlarmData = new BBSAlarmData();

	/** 本地数据库中的提醒是否已载入 */
	private boolean hasLoaded = false;

	public AlarmsProvider(Context context)
	{
		this.context = context;
	}

	public ArrayListObservable<AlarmMessageDto> getAlarmsData()
	{
		return alarmsData;
	}

	public BBSAlarmData getBBSAlarmData()
	{
		return bbsAlarmData;
	}

	/**
	 * 从本地数据库载入当前用户的提醒（只载入一次）.
	 */
	public void loadDatasOnce()
	{
		// With no logged-in user it returns before setting hasLoaded, so a later call can still
		// load.
		String localUid = getLocalUid();
		if(hasLoaded || localUid == null)
			return;

		// The table is opened for each operation and closed in finally, even if a query throws.
		AlarmsHistoryTable table = AlarmsHistoryTable.getInstance(context);
		try
		{
			table.open();
			// 两次查询都按更新时间从旧到新排列，依次插到最前面，结果即为：置顶的在前，其余从新到旧
			for(AlarmMessageDto amd : table.findHistory(localUid, AlarmsHistoryTable.FindHistotyType.OnlyNotAlwaysTopRecords))
				alarmsData.add(0, amd, false);
			for(AlarmMessageDto amd : table.findHistory(localUid, AlarmsHistoryTable.FindHistotyType.OnlyAlwaysTopRecords))
				alarmsData.add(0, amd, false);
			hasLoaded = true;
		}
		catch (Exception e)
		{
			Log.w(TAG, e);
		}
		finally
		{
			table.close();
		}
		// Observers are notified even when loading failed.
		notifyAlarmsChanged();
	}

	//------------------------------------------------------------------------------ 列表操作

	/**
	 * 设为已读（未读数清零）或未读（未读数为1）.
	 */
	public void setupReadOrUnread(Context ctx, AlarmMessageDto amd, boolean read)
	{
		if(amd == null)
			return;
		// Marking unread sets the count to exactly 1, whatever it was before.
		amd.setFlagNum(read ? "0" : "1");
		saveToDB(amd, false);
		notifyAlarmsChanged();
	}

	/**
	 * 置顶或取消置顶.
	 */
	public void setAlwaysTop(Context ctx, boolean alwaysTop, AlarmMessageDto amd)
	{
		// AlarmMessageDto does not override equals, so amd must be the very instance held in the
		// list.
		int index = alarmsData.getDataList().indexOf(amd);
		if(index < 0)
			return;
		amd.setAlwaysTop(alwaysTop);
		// The entry is removed before getFirstNotTopIndex runs. Unpinning the only pinned entry
		// therefore puts it back at 0, the head of the unpinned part.
		alarmsData.remove(index, false);
		alarmsData.add(alwaysTop ? 0 : getFirstNotTopIndex(), amd, false);

		String key = getKey(amd);
		String localUid = getLocalUid();
		// Only types 4, 8 and 9 with a key, and only while a user is logged in, are written.
		if(isPersistent(amd) && key != null && localUid != null)
		{
			AlarmsHistoryTable table = AlarmsHistoryTable.getInstance(context);
			try
			{
				table.open();
				table.updateAlwaysTop(localUid, key, amd);
			}
			catch (Exception e)
			{
				Log.w(TAG, e);
			}
			finally
			{
				table.close();
			}
		}
		notifyAlarmsChanged();
	}

	/**
	 * 删除一条提醒（同时从本地数据库中删除，不删除聊天记录）.
	 */
	public void removeAlarm(Context ctx, int index, boolean notify)
	{
		removeAlarm(ctx, index, notify, true, false);
	}

	/**
	 * 删除一条提醒.
	 * 
	 * @param index 提醒的位置，无效时什么也不做
	 * @param notify 是否通知观察者
	 * @param deleteFromDB 是否同时从本地数据库删除
	 * @param deleteChatHistory 是否同时删除对应的聊天记录（内存和本地数据库）
	 */
	public void removeAlarm(Context ctx, int index, boolean notify, boolean deleteFromDB, boolean deleteChatHistory)
	{
		// An index of -1 from getIndex lands here, so removing an absent entry does nothing.
		if(index < 0 || index >= alarmsData.getDataList().size())
			return;
		// notify is handed to the list's remove. This method sends no notification of its own.
		AlarmMessageDto amd = alarmsData.remove(index, notify);
		String key = getKey(amd);
		String localUid = getLocalUid();

		if(deleteFromDB && isPersistent(amd) && key != null && localUid != null)
		{
			AlarmsHistoryTable table = AlarmsHistoryTable.getInstance(context);
			try
			{
				table.open();
				table.deleteHistory(localUid, String.valueOf(amd.getMessageType()), key);
			}
			catch (Exception e)
			{
				Log.w(TAG, e);
			}
			finally
			{
				table.close();
			}
		}

		// The key is the peer's uid for types 4 and 8 and the gid for 9. Type 9 goes to the group
		// message provider, 4 and 8 to the one-to-one provider.
		if(deleteChatHistory && key != null)
		{
			if(amd.getMessageType() == ALARM_TYPE_GROUP$CHAT$MESSAGE)
				MyApplication.getInstance(context).getIMClientManager().getGroupsMessagesProvider().removeMessages(ctx, key, true);
			else if(amd.getMessageType() == ALARM_TYPE_CHAT$MESSAGE || amd.getMessageType() == ALARM_TYPE_TEMP$CHAT$MESSAGE)
				MyApplication.getInstance(context).getIMClientManager().getMessagesProvider().removeMessages(ctx, key, true);
		}
	}

	/**
	 * 删除指定群的群聊提醒（退群、群被解散时）.
	 */
	public void removeGroupChatMessageAlarm(String gid)
	{
		removeAlarm(context, getIndex(ALARM_TYPE_GROUP$CHAT$MESSAGE, gid), true);
	}

	//------------------------------------------------------------------------------ 新增或更新提醒

	/**
	 * 世界频道收到新消息.
	 */
	public void setBBSMsgAlarm(MsgBody4Group msg, int flagNumToAdd)
	{
		// The single world-channel entry is changed in place. It is not in alarmsData and is never
		// saved to the database.
		AlarmMessageDto amd = bbsAlarmData.getData();
		amd.setTitle(GroupEntity.DEFAULT_GROUP_ID_FOR_BBS.equals(msg.getT()) ? "世界频道" : msg.getT());
		amd.setMsgContent(contentWithNick(msg.getNickName(), ChatDataHelper.parseMessageForShow(context, msg.getM(), msg.getTy())));
		amd.setDate(System.currentTimeMillis());
		// Unread counts accumulate, e.g. "2" plus 3 gives "5".
		amd.setFlagNum(String.valueOf(CommonUtils.getIntValue(amd.getFlagNum(), 0) + flagNumToAdd));
		bbsAlarmData.notifyObserver();
	}

	/**
	 * 好友聊天消息的提醒.
	 * 
	 * @param ree 好友
	 * @param messageContentForShow 用于显示的消息内容
	 * @param flagNumToAdd 未读数的增量
	 */
	public void addChatMessageAlarm(Context ctx, RosterElementEntity ree, String messageContentForShow, int flagNumToAdd)
	{
		if(ree == null)
			return;
		// A time of 0 means the current time is used.
		addOrUpdate(ALARM_TYPE_CHAT$MESSAGE, ree.getUser_uid(), ree.getNickname(), messageContentForShow, 0, flagNumToAdd, ree);
	}

	/**
	 * 新好友添加成功的提醒（以一条好友聊天提醒的形式）.
	 */
	public void addChatMsgAlarmForAddSuccess(Context ctx, RosterElementEntity ree)
	{
		addChatMessageAlarm(ctx, ree, "我们已经是好友了，现在可以开始聊天了", 1);
	}

	/**
	 * 临时聊天消息的提醒.
	 * 
	 * @param time 消息时间，<=0时取当前时间
	 */
	public void addATempChatMsgAlarm(Context ctx, MsgBody4Guest tcmd, long time, int flagNumToAdd)
	{
		if(tcmd == null)
			return;
		// The key is tcmd.getF(). For messages the local user sends, f holds the peer's uid, so
		// they update the same entry as incoming ones.
		addOrUpdate(ALARM_TYPE_TEMP$CHAT$MESSAGE, tcmd.getF(), tcmd.getNickName()
				, ChatDataHelper.parseMessageForShow(context, tcmd.getM(), tcmd.getTy()), time, flagNumToAdd, tcmd);
	}

	/**
	 * 群聊消息的提醒.
	 * 
	 * @param ty 消息类型
	 * @param nickName 发送者昵称（本地用户自己发的可为null）
	 * @param time 消息时间，<=0时取当前时间
	 */
	public void addAGroupChatMsgAlarm(int ty, String gid, String gname, String nickName, String m, long time, int flagNumToAdd)
	{
		// extraObj is the gid string, which getKey returns as the key.
		addOrUpdate(ALARM_TYPE_GROUP$CHAT$MESSAGE, gid, gname
				, contentWithNick(nickName, ChatDataHelper.parseMessageForShow(context, m, ty)), time, flagNumToAdd, gid);
	}

	/**
	 * 加好友请求的提醒（所有请求合并为一条）.
	 * 
	 * @param ree 最新的请求人
	 * @param flagNum 请求数
	 * @param notify 是否通知观察者
	 * @param accumulate true表示请求数累加flagNum，false表示请求数即为flagNum
	 */
	public void addAddFriendReqMergeAlarm(RosterElementEntity ree, int flagNum, boolean notify, boolean accumulate)
	{
		// A null key matches the first entry of type 1, whatever its content.
		int index = getIndex(ALARM_TYPE_ADD$FRIEND$REQUEST, null);
		AlarmMessageDto amd = index >= 0 ? alarmsData.get(index) : null;
		// With accumulate, an entry at "2" and flagNum 1 gives 3; without it, the count is just 1.
		int count = accumulate && amd != null ? CommonUtils.getIntValue(amd.getFlagNum(), 0) + flagNum : flagNum;

		// A new object replaces the old one, carrying over only the pinned state. Type 1 is not
		// persistent, so nothing is saved.
		AlarmMessageDto newAmd = constructAddFriendReqAlarm(context, ree, count);
		if(amd != null)
		{
			newAmd.setAlwaysTop(amd.isAlwaysTop());
			alarmsData.remove(index, false);
		}
		alarmsData.add(newAmd.isAlwaysTop() ? 0 : getFirstNotTopIndex(), newAmd, false);
		if(notify)
			notifyAlarmsChanged();
	}

	/**
	 * 加好友请求被对方拒绝的提醒.
	 */
	public void addAddFriendBeRejectAlarm(RosterElementEntity ree)
	{
		if(ree == null)
			return;
		// Type 2 is kept in memory only and is lost on release.
		addOrUpdate(ALARM_TYPE_ADD$FRIEND$BE$REJECT, ree.getUser_uid(), ree.getNickname(), "拒绝了你的好友请求", 0, 1, ree);
	}

	//------------------------------------------------------------------------------ 未读数

	public void resetChatMessageFlagNum(String uid)
	{
		// All reset methods do nothing when there is no matching entry.
		resetFlagNum(getIndex(ALARM_TYPE_CHAT$MESSAGE, uid));
	}

	public void resetTempChatMessageFlagNum(String uid)
	{
		resetFlagNum(getIndex(ALARM_TYPE_TEMP$CHAT$MESSAGE, uid));
	}

	public void resetGroupChatMessageFlagNum(String gid)
	{
		resetFlagNum(getIndex(ALARM_TYPE_GROUP$CHAT$MESSAGE, gid));
	}

	public void resetAddFriendReqAlarmFlagNum()
	{
		resetFlagNum(getIndex(ALARM_TYPE_ADD$FRIEND$REQUEST, null));
	}

	/**
	 * 加好友请求数增加指定的值（可为负，减到0为止）.
	 */
	public void accumulateAddFriendReqAlarmFlagNum(int num)
	{
		int index = getIndex(ALARM_TYPE_ADD$FRIEND$REQUEST, null);
		if(index >= 0)
		{
			AlarmMessageDto amd = alarmsData.get(index);
			// Clamped at zero, e.g. "3" with -5 gives "0".
			amd.setFlagNum(String.valueOf(Math.max(0, CommonUtils.getIntValue(amd.getFlagNum(), 0) + num)));
			notifyAlarmsChanged();
		}
	}

	/**
	 * 与指定好友的聊天提醒在列表中的位置，没有时返回-1.
	 */
	public int getChatMessageIndex(String uid)
	{
		return getIndex(ALARM_TYPE_CHAT$MESSAGE, uid);
	}

	/**
	 * 与指定好友的聊天的未读数.
	 */
	public int getChatMessageFlagNum(String uid)
	{
		int index = getChatMessageIndex(uid);
		// 0 when there is no entry for that uid.
		return index >= 0 ? CommonUtils.getIntValue(alarmsData.get(index).getFlagNum(), 0) : 0;
	}

	private void resetFlagNum(int index)
	{
		if(index >= 0)
		{
			AlarmMessageDto amd = alarmsData.get(index);
			amd.setFlagNum("0");
			// saveToDB returns at once for types that are not persistent.
			saveToDB(amd, false);
			notifyAlarmsChanged();
		}
	}

	//------------------------------------------------------------------------------ 静态方法

	/**
	 * 是否是系统定义的提醒（帮助、常见问题），这类提醒不允许删除.
	 */
	public static boolean isSystemDefineAlarm(int messageType)
	{
		return messageType == ALARM_TYPE_HELP || messageType == ALARM_TYPE_QNA;
	}

	/**
	 * 构造一条加好友请求的提醒.
	 * 
	 * @param ree 请求人（ex1为请求时的验证说明）
	 * @param flagNum 请求数
	 */
	public static AlarmMessageDto constructAddFriendReqAlarm(Context context, RosterElementEntity ree, int flagNum)
	{
		AlarmMessageDto amd = new AlarmMessageDto();
		amd.setMessageType(ALARM_TYPE_ADD$FRIEND$REQUEST);
		amd.setTitle(ree.getNickname());
		// A blank ex1 falls back to the default request text.
		amd.setMsgContent(CommonUtils.isStringEmpty(ree.getEx1(), true) ? "请求加你为好友" : ree.getEx1());
		amd.setDate(System.currentTimeMillis());
		amd.setFlagNum(String.valueOf(flagNum));
		amd.extraObj = ree;
		return amd;
	}

	/**
	 * 本地用户发出临时聊天消息后，更新与对方的临时聊天提醒（不增加未读数）.
	 */
	public static void addATempChatMsgAlarmForLocal(Activity activity, int ty, String toUid, String toNickName, String message)
	{
		// The peer's uid goes into f, matching the key of that peer's incoming messages. The
		// unread delta is 0, and time 0 means now.
		MyApplication.getInstance(activity).getIMClientManager().getAlarmsProvider().addATempChatMsgAlarm(activity
				, MsgBody4Guest.constructGuestChatMsgBody(ty, toUid, toNickName, null, message), 0, 0);
	}

	/**
	 * 本地用户发出群聊消息后，更新该群的提醒（不增加未读数）.
	 */
	public static void addAGroupChatMsgAlarmForLocal(Activity activity, int ty, String gid, String gname, String message)
	{
		// nickName is null, so the local user's own message shows no prefix.
		MyApplication.getInstance(activity).getIMClientManager().getAlarmsProvider().addAGroupChatMsgAlarm(ty, gid, gname, null, message, 0, 0);
	}

	//------------------------------------------------------------------------------ 内部实现

	private String getLocalUid()
	{
		// null before login and after IMClientManager.release, which disables every database write
		// here.
		RosterElementEntity localUser = MyApplication.getInstance(context).getIMClientManager().getLocalUserInfo();
		return localUser != null ? localUser.getUser_uid() : null;
	}

	private static String contentWithNick(String nickName, String content)
	{
		// A nickname "A" and content "hi" give "A：hi", joined with a full-width colon.
		return CommonUtils.isStringEmpty(nickName, true) ? content : nickName + "：" + content;
	}

	/** 4、8、9类提醒保存在本地数据库中 */
	private static boolean isPersistent(AlarmMessageDto amd)
	{
		int t = amd.getMessageType();
		return t == ALARM_TYPE_CHAT$MESSAGE || t == ALARM_TYPE_TEMP$CHAT$MESSAGE || t == ALARM_TYPE_GROUP$CHAT$MESSAGE;
	}

	/**
	 * 提醒的标识：好友或临时聊天为对方uid，群聊为gid，加好友被拒为对方uid，其它为null.
	 */
	private static String getKey(AlarmMessageDto amd)
	{
		// Types 1, 6 and 7 have no key, so getIndex finds them by type alone.
		switch(amd.getMessageType())
		{
			case ALARM_TYPE_CHAT$MESSAGE:
			case ALARM_TYPE_ADD$FRIEND$BE$REJECT:
			{
				RosterElementEntity ree = amd.getExtraObj_for_reviceMessage();
				return ree != null ? ree.getUser_uid() : null;
			}
			case ALARM_TYPE_TEMP$CHAT$MESSAGE:
			{
				MsgBody4Guest tcmd = amd.getExtraObj_for_tempChatMessage();
				return tcmd != null ? tcmd.getF() : null;
			}
			case ALARM_TYPE_GROUP$CHAT$MESSAGE:
				return amd.getExtraObj_for_groupChatMessage();
			default:
				return null;
		}
	}

	/**
	 * 指定类型（和标识，key为null时只按类型）的提醒在列表中的位置，没有时返回-1.
	 */
	private int getIndex(int messageType, String key)
	{
		ArrayList<AlarmMessageDto> list = alarmsData.getDataList();
		for(int i = 0; i < list.size(); i++)
		{
			AlarmMessageDto amd = list.get(i);
			// When an entry's key is null, it never matches a non-null key.
			if(amd.getMessageType() == messageType && (key == null || key.equals(getKey(amd))))
				return i;
		}
		return -1;
	}

	/** 第一条非置顶提醒的位置（即新提醒应插入的位置） */
	private int getFirstNotTopIndex()
	{
		ArrayList<AlarmMessageDto> list = alarmsData.getDataList();
		int i = 0;
		// Counts the leading pinned entries. This relies on the pinned entries forming a prefix.
		while(i < list.size() && list.get(i).isAlwaysTop())
			i++;
		return i;
	}

	/**
	 * 新增或更新一条提醒，并移到（置顶的则留在置顶区）最前面.
	 */
	private void addOrUpdate(int messageType, String key, String title, String msgContent, long time, int flagNumToAdd, Object extraObj)
	{
		// An existing entry is taken out and reinserted, so it moves to the front of its area. A
		// new one starts at "0".
		int index = getIndex(messageType, key);
		AlarmMessageDto amd;
		boolean isNew = index < 0;
		if(isNew)
		{
			amd = new AlarmMessageDto();
			amd.setMessageType(messageType);
			amd.setFlagNum("0");
		}
		else
		{
			amd = alarmsData.remove(index, false);
		}
		// A null title keeps the old one, e.g. when a local temp chat has no peer nickname.
		if(title != null)
			amd.setTitle(title);
		amd.setMsgContent(msgContent);
		amd.setDate(time > 0 ? time : System.currentTimeMillis());
		amd.setFlagNum(String.valueOf(CommonUtils.getIntValue(amd.getFlagNum(), 0) + flagNumToAdd));
		// extraObj is replaced on every update, so getKey reads it from the latest message.
		amd.extraObj = extraObj;

		alarmsData.add(amd.isAlwaysTop() ? 0 : getFirstNotTopIndex(), amd, false);
		saveToDB(amd, isNew);
		notifyAlarmsChanged();
	}

	/**
	 * 保存（新增或更新）一条4、8、9类提醒到本地数据库.
	 */
	private void saveToDB(AlarmMessageDto amd, boolean isNew)
	{
		String key = getKey(amd);
		String localUid = getLocalUid();
		if(!isPersistent(amd) || key == null || localUid == null)
			return;

		AlarmsHistoryTable table = AlarmsHistoryTable.getInstance(context);
		try
		{
			table.open();
			// Tries an update first for existing entries, then inserts if no row changed, e.g.
			// when the entry was never saved.
			if(isNew || table.updateAlarmHistoryForTempChat(localUid, key, amd) <= 0)
				table.insertAlarmHistoryForTempChat(localUid, key, amd);
		}
		catch (Exception e)
		{
			Log.w(TAG, e);
		}
		finally
		{
			table.close();
		}
	}

	private void notifyAlarmsChanged()
	{
		// Sent with type unknow and no data, so observers must re-read the whole list.
		alarmsData.notifyObservers(new ArrayListObservable.UpdateDataToObserver<AlarmMessageDto>(
				ArrayListObservable.UpdateTypeToObserver.unknow, null));
	}

	/**
	 * 世界频道“小广播”的数据：一条提醒，和唯一一个观察者（数据变化时以该提醒为data回调）.
	 */
	public static class BBSAlarmData
	{
		/**
		 * Type 9 with the world-channel gid. It lives outside alarmsData, so getIndex never finds
		 * it.
		 */
		private AlarmMessageDto data = new AlarmMessageDto();
		private Observer observer = null;

		public BBSAlarmData()
		{
			data.setMessageType(ALARM_TYPE_GROUP$CHAT$MESSAGE);
			data.setFlagNum("0");
			data.extraObj = GroupEntity.DEFAULT_GROUP_ID_FOR_BBS;
		}

		private AlarmMessageDto getData()
		{
			return data;
		}

		/**
		 * Replaces any previous observer and pushes the current data at once.
		 */
		public void setObserver(Observer observer)
		{
			this.observer = observer;
			notifyObserver();
		}

		/** 未读数清零 */
		public void resetFlagNum()
		{
			data.setFlagNum("0");
			notifyObserver();
		}

		private void notifyObserver()
		{
			if(observer != null)
				observer.update(null, data);
		}
	}

	/**
	 * 一条提醒.
	 */
	public static class AlarmMessageDto
	{
		private int messageType;
		private String title;
		private String msgContent;
		/** 时间（毫秒） */
		private long date;
		/** 未读数（原始数值的字符串） */
		private String flagNum;
		private boolean alwaysTop = false;
		/**
		 * 附加对象：4、2、1类为对方的RosterElementEntity，8类为MsgBody4Guest（f为对方uid），9类为群gid.
		 */
		private Object extraObj;

		public int getMessageType() {
			return messageType;
		}
		public void setMessageType(int messageType) {
			this.messageType = messageType;
		}
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public String getMsgContent() {
			return msgContent;
		}
		public void setMsgContent(String msgContent) {
			this.msgContent = msgContent;
		}
		public long getDate() {
			return date;
		}
		public void setDate(long date) {
			this.date = date;
		}
		public String getFlagNum() {
			return flagNum;
		}
		public void setFlagNum(String flagNum) {
			this.flagNum = flagNum;
		}
		public boolean isAlwaysTop() {
			return alwaysTop;
		}
		public void setAlwaysTop(boolean alwaysTop) {
			this.alwaysTop = alwaysTop;
		}
		public Object getExtraObj() {
			return extraObj;
		}

		/**
		 * 用于界面显示的时间：今天的只显示时分，今年的显示月日，更早的显示年月日.
		 */
		public String getDateHuman()
		{
			if(date <= 0)
				return "";
			Calendar now = Calendar.getInstance();
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(date);
			String pattern;
			// Day of year is compared only after the years match, so the same date last year shows
			// the full date.
			if(c.get(Calendar.YEAR) != now.get(Calendar.YEAR))
				pattern = "yyyy-MM-dd";
			else if(c.get(Calendar.DAY_OF_YEAR) != now.get(Calendar.DAY_OF_YEAR))
				pattern = "MM-dd";
			else
				pattern = "HH:mm";
			return new SimpleDateFormat(pattern).format(new Date(date));
		}

		public RosterElementEntity getExtraObj_for_reviceMessage() {
			// The wrong type gives null. getKey then returns null, which skips database writes and
			// matching.
			return extraObj instanceof RosterElementEntity ? (RosterElementEntity)extraObj : null;
		}
		public RosterElementEntity getExtraObj_for_addFriendBeReject() {
			return getExtraObj_for_reviceMessage();
		}
		public MsgBody4Guest getExtraObj_for_tempChatMessage() {
			return extraObj instanceof MsgBody4Guest ? (MsgBody4Guest)extraObj : null;
		}
		public String getExtraObj_for_groupChatMessage() {
			return extraObj instanceof String ? (String)extraObj : null;
		}

		/** 从本地数据库中的JSON恢复附加对象 */
		public void setExtraObj_for_reviceMessage(String json) {
			this.extraObj = new Gson().fromJson(json, RosterElementEntity.class);
		}
		public void setExtraObj_for_tempChatMessage(String json) {
			this.extraObj = new Gson().fromJson(json, MsgBody4Guest.class);
		}
		public void setExtraObj_for_groupChatMessage(String json) {
			// Parsed with Gson, so the stored value is the JSON text of the gid.
			this.extraObj = new Gson().fromJson(json, String.class);
		}
	}
}
