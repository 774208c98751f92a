package com.renvovan.rainbowchat.logic.chat_friend.impl;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.renvovan.rainbowchat.MyApplication;
import com.renvovan.rainbowchat.http.logic.dto.RosterElementEntity;
import com.renvovan.rainbowchat.network.http.HttpRestHelper;
import com.selsatec.android.ArrayListObservable;
import com.selsatec.framework.dto.DataFromServer;

import java.util.ArrayList;

/**
 * 当前登录用户的好友列表（内存中的唯一一份，界面通过观察{@link #getRosterData(Context, boolean)}刷新）.
 */
public class RosterProvider
{
	private static final String TAG = RosterProvider.class.getSimpleName();

	/**
	 * This one list object is never replaced. putRoster refills it in place, so adapters and
	 * observers keep a valid reference.
	 */
	private ArrayListObservable<RosterElementEntity> rosterData = new ArrayListObservable<RosterElementEntity>();

	/**
	 * 按uid取好友信息.
	 * 
	 * @return 不是好友时返回null
	 */
	public RosterElementEntity getFriendInfoByUid(String uid)
	{
		int index = getIndex(uid);
		return index >= 0 ? rosterData.get(index) : null;
	}

	/**
	 * 按IM数据包中的发送者id取好友信息（IM的userid即好友的uid）.
	 */
	public RosterElementEntity getFriendInfoByUserId(String userid)
	{
		return getFriendInfoByUid(userid);
	}

	public boolean isUserInRoster(String uid)
	{
		return getIndex(uid) >= 0;
	}

	/**
	 * Linear scan that returns the first match. A null uid, or a uid not in the list, gives -1.
	 */
	public int getIndex(String uid)
	{
		if(uid != null)
		{
			ArrayList<RosterElementEntity> list = rosterData.getDataList();
			for(int i = 0; i < list.size(); i++)
			{
				if(uid.equals(list.get(i).getUser_uid()))
					return i;
			}
		}
		return -1;
	}

	public int size()
	{
		return rosterData.getDataList().size();
	}

	/**
	 * 在线好友数.
	 */
	public int onlineCount()
	{
		int count = 0;
		for(RosterElementEntity ree : rosterData.getDataList())
		{
			if(ree.isOnline())
				count++;
		}
		return count;
	}

	/**
	 * 把所有好友标为离线（与IM服务器的连接断开时）.
	 */
	public void offlineAll()
	{
		for(RosterElementEntity ree : rosterData.getDataList())
		{
			if(ree.isOnline())
				ree.offline();
		}
	}

	/**
	 * 加入一个好友（已存在时替换之）.
	 */
	public void putFriend(RosterElementEntity ree)
	{
		if(ree == null)
			return;
		// Replacing a friend removes the old entry and appends the new one, so the entry moves to
		// the end of the list.
		int index = getIndex(ree.getUser_uid());
		if(index >= 0)
			rosterData.remove(index, false);
		rosterData.add(ree);
	}

	/**
	 * 删除指定位置的好友.
	 * 
	 * @return true表示已删除，false表示位置无效
	 */
	public boolean remove(int index)
	{
		// Out-of-range indexes return false instead of throwing.
		if(index < 0 || index >= size())
			return false;
		return rosterData.remove(index, true) != null;
	}

	/**
	 * 取好友列表.
	 * 
	 * @param forceRefresh true表示先从服务端同步刷新（不可在UI线程中使用）
	 */
	public ArrayListObservable<RosterElementEntity> getRosterData(Context context, boolean forceRefresh)
	{
		// A forced refresh blocks on the network, so it must run off the UI thread.
		if(forceRefresh)
			refreshRosterSync(context);
		return rosterData;
	}

	/**
	 * 从服务端异步刷新好友列表.
	 */
	public void refreshRosterAsync(final Context context)
	{
		new AsyncTask<Object, Integer, ArrayList<RosterElementEntity>>()
		{
			@Override
			protected ArrayList<RosterElementEntity> doInBackground(Object... params)
			{
				return queryRoster(context);
			}

			@Override
			protected void onPostExecute(ArrayList<RosterElementEntity> roster)
			{
				// onPostExecute runs on the UI thread, so the list is changed there. A null result
				// from a failed query leaves the current roster untouched.
				putRoster(roster);
			}
		}.execute();
	}

	private void refreshRosterSync(Context context)
	{
		putRoster(queryRoster(context));
	}

	/**
	 * 用新的好友列表替换内存中的（在原列表对象上替换，界面适配器持有的列表引用保持有效）.
	 */
	private void putRoster(ArrayList<RosterElementEntity> roster)
	{
		if(roster != null)
		{
			// A null roster keeps the old list, but an empty one from the server clears it.
			rosterData.getDataList().clear();
			rosterData.getDataList().addAll(roster);
			// A single notification is sent after both clear and addAll, with type unknow and no
			// item. Observers have to reload the whole list.
			rosterData.notifyObservers(new ArrayListObservable.UpdateDataToObserver<RosterElementEntity>(
					ArrayListObservable.UpdateTypeToObserver.unknow, null));
		}
	}

	/**
	 * @return 服务端的好友列表，失败时返回null
	 */
	private static ArrayList<RosterElementEntity> queryRoster(Context context)
	{
		RosterElementEntity localUser = MyApplication.getInstance(context).getIMClientManager().getLocalUserInfo();
		// Without a logged-in user this returns null, which callers treat the same as a failed
		// query.
		if(localUser == null)
			return null;
		DataFromServer dfs = HttpRestHelper.queryRosterFromServer(localUser.getUser_uid());
		if(dfs != null && dfs.isSuccess())
			return HttpRestHelper.parseRosterListFromServer((String)dfs.getReturnValue());
		Log.w(TAG, "好友列表从服务端载入失败：" + (dfs != null ? dfs.getReturnValue() : null));
		return null;
	}
}
