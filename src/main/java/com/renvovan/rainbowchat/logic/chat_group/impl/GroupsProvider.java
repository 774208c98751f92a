/*
 * Keeps the local user's group list in an ArrayListObservable and supports lookup by group id,
 * insertion, replacement and removal on it. Lookups scan the list linearly, comparing getG_id with
 * equals. getIndex returns -1 when a group is absent, and the index-based methods reject that
 * through checkIndexValid. The whole list can be replaced from the server either synchronously or
 * through RefreshGroupsAsyncTask; both paths end in putGroups, which swaps the data and then sends
 * one add notification to observers. Static helpers build the world-channel group, fetch the list
 * over HTTP and choose display nicknames.
 */
package com.renvovan.rainbowchat.logic.chat_group.impl;

import android.content.Context;

import com.selsatec.android.ArrayListObservable;
import com.selsatec.epc.common.util.CommonUtils;
import com.selsatec.framework.dto.DataFromServer;
import com.renvovan.rainbowchat.MyApplication;
import com.renvovan.rainbowchat.http.logic.dto.GroupEntity;
import com.renvovan.rainbowchat.http.logic.dto.RosterElementEntity;
import com.renvovan.rainbowchat.network.http.HttpRestHelper;
import com.renvovan.rainbowchat.network.http.async.RefreshGroupsAsyncTask;
import com.renvovan.rainbowchat.utils.ToolKits;

import java.util.ArrayList;

/**
 * 群资料管理器.
 *
 */
public class GroupsProvider 
{
	private static final String TAG = GroupsProvider.class.getSimpleName();

	/** 包含自已创建的群列表 */
	private ArrayListObservable<GroupEntity> groupsListData;
	
	/**
	 * 构造方法
	 */
	public GroupsProvider()
	{
		// Created once here and never reassigned in this class, so the null checks in the lookups
		// always pass.
		this.groupsListData = new ArrayListObservable<GroupEntity>();
	}
	
	/**
	 * 更新指定ID的群资料.
	 * 
	 * @param newGe 新的群资料
	 */
	public void updateGroup(GroupEntity newGe)
	{
		if(newGe != null)
		{
			// Only a group already in the list is updated, in place through GroupEntity.update; an
			// unknown gid is ignored rather than added.
			GroupEntity oldGe = this.getGroupInfoByGid(newGe.getG_id());
			if(oldGe != null)
				oldGe.update(newGe);
		}
	}
	
	/**
	 * 将指定的群实体添加到列表中的指定位置.
	 * 
	 * @param index 要添加的列表索引，取值范围：大于等于0的int值哦
	 * @param ree
	 */
	public void putGroup(int index, GroupEntity ree) {
		// If the group is already listed, the new entity replaces the existing one at its index
		// rather than being put at index.
		if(this.isUserInGroupList(ree.getG_id()))
		{
			// Replacing at existIndex keeps the group's position. For example, with groups [A, B,
			// C] and a new B put at index 0, the result is [A, B', C], not [B', A, C].
			int existIndex = this.getIndex(ree.getG_id());
			this.groupsListData.remove(existIndex, false);
			this.groupsListData.add(existIndex, ree);
		}
		else
			this.groupsListData.add(index, ree);
	}
	
	/**
	 * 将指定的群实体添加到列表的最前面.
	 * 
	 * @param ree
	 */	
	public void putGroup(GroupEntity ree) {
		// Index 0 puts a new group first; a group already listed still keeps its position.
		putGroup(0, ree);
	}

	/**
	 * 用指定数据列放全部替换已存在数据中.
	 * 
	 * @param newDatas 要替换的新数据
	 */
	public void putGroups(ArrayList<GroupEntity> newDatas) {
		this.groupsListData.putDataList(newDatas, false);
		
		// 由于上面的方法全部替换了内容，所以要手工通知哦 
		if(groupsListData.getDataList().size() > 0)
		{
			// Observers receive a single add update carrying only the last element; an empty new
			// list sends no notification at all.
			GroupEntity lastObj = groupsListData.get(groupsListData.getDataList().size() - 1);
			ArrayListObservable.UpdateDataToObserver uto = new ArrayListObservable
							.UpdateDataToObserver<GroupEntity>(ArrayListObservable.UpdateTypeToObserver.add
													, lastObj);
			groupsListData.notifyObservers(uto);
		}
	}
	
	/**
	 * 删除指定缩引处的群对象.
	 * 
	 * @param index 要删除的群对象的索引
	 * @return 如果成功删除则返回TRUE否则即为参数错误
	 */
	public boolean remove(int index)
	{
		return remove(index, true);
	}
	/**
	 * 删除指定缩引处的群对象.
	 * 
	 * @param index 要删除的群对象的索引
	 * @param notifyDataSetChanged 是否实时通知ArrayListObservable的结构变化
	 * @return 如果成功删除则返回TRUE否则即为参数错误
	 */
	public boolean remove(int index, boolean notifyDataSetChanged)
	{
		if(this.checkIndexValid(index))
		{
			// True only if the underlying remove returned the removed element.
			return this.groupsListData.remove(index, notifyDataSetChanged) != null;
		}
		
		return false;
	}
	
	public boolean remove(String gid)
	{
		return this.remove(gid, true);
	}
	public boolean remove(String gid, boolean notifyDataSetChanged)
	{
		// An absent gid yields -1, which checkIndexValid rejects, so the removal returns false.
		int index = this.getIndex(gid);
		return this.remove(index, notifyDataSetChanged);
	}
	
	/**
	 * 指定的群是否在群列表中.
	 * 
	 * @param gid 群id
	 * @return true表示在列表中，否则false
	 */
	public boolean isUserInGroupList(String gid)
	{
		if(this.groupsListData != null)
		{
			for(GroupEntity ree : this.groupsListData.getDataList())
			{
				// gid is the argument to equals, so a null gid never matches and the method
				// returns false.
				if(ree.getG_id().equals(gid))
					return true;
			}
			return false;
		}
		
		return false;
	}
	
	/**
	 * 按群id从群列表中取群对象.
	 * 
	 * @param gid
	 * @return 返回群对象哦，不存在时返回null
	 */
	public GroupEntity getGroupInfoByGid(String gid)
	{
		if(this.groupsListData != null)
		{
			for(GroupEntity ge : this.groupsListData.getDataList())
			{
				if(ge.getG_id().equals(gid))
					return ge;
			}
			return null;
		}
		
		return null;
	}
	
	public int getIndex(String gid)
	{
		// Stays -1 when no group matches; the loop stops at the first match, so a duplicated gid
		// reports its earliest index.
		int index = -1;
		if (groupsListData != null)
		{
			for (int i = 0; i < groupsListData.getDataList().size(); i++)
			{
				GroupEntity ree = groupsListData.get(i);
				if(ree.getG_id().equals(gid))
				{
					index = i;
					break;
				}
			}
		}

		return index;
	}
	
	public int getIndex(GroupEntity r)
	{
		return getIndex(r.getG_id());
	}
	
	public boolean checkIndexValid(int index)
	{
		// The valid range is 0 to size-1; on an empty list every index fails.
		return index>=0 && index<=this.groupsListData.getDataList().size()-1;
	}
	
	public int size()
	{
		return this.groupsListData.getDataList().size ();
	}
	
	/**
	 * 从服务端同步刷新本用户的群列表.
	 * 
	 * @param context 上下文对象
	 * @return true表示群列表成功从服务端取回并更新，否则返回false
	 */
	public boolean refreshGroupsListSync(Context context)
	{
		DataFromServer dfs = getGroupsListFromServer(context);
		// A null response counts as failure, and on any failure the in-memory list is left
		// unchanged.
		boolean sucess = dfs != null && dfs.isSuccess();
		if(sucess)
		{
			// The return value is cast to String and handed to HttpRestHelper, which parses it
			// into the entity list.
			String returnValue = (String)dfs.getReturnValue();
			// 以下代码将替换掉内存中的已有数据
			this.putGroups(HttpRestHelper.parseGetGroupsListFromServer(returnValue));
		}
		
		return sucess;
	}
	
	/**
	 * 从服务端刷新本用户的群列表.
	 * 
	 * @param context 上下文对象
	 */
	public void refreshGroupsListAsync(Context context)
	{
		// 网络扔到后台运行查询异步任务哦
		RefreshGroupsAsyncTask task = new RefreshGroupsAsyncTask(context)
		{
			@Override
			protected void postData(ArrayList<GroupEntity> groupsList)
			{
				// Replaces the in-memory list with the task's result through putGroups, so
				// observers are notified the same way as in the synchronous path.
				putGroups(groupsList);
			}
		};
		task.execute();
	}

	/**
	 * 刷新并返回内存中的群列表.
	 * 
	 * @param activity 上下文对象
	 * @param forceRefresh true表示强制从服务端刷新，否则false就仅从内存中取
	 * @return 取出内存中的已存在的群实体列表数据
	 */
	public ArrayListObservable<GroupEntity> getGroupsListData(Context activity, boolean forceRefresh)
	{
		// With forceRefresh the synchronous fetch runs first, but its result is not reported, so
		// on failure the existing list is returned unchanged.
		if(forceRefresh)
			refreshGroupsListSync(activity);
		
		return this.groupsListData;		
	}
	
	/**
	 * 用1个特宝的GroupEntity对象来描述"世界频道"的群对象特征信息返回.<p>
	 * 
	 * 考虑到世界频道本身不属于群聊的概念，但是本质上的业务逻辑却一样，所以为了提高代码的复用性，这样的设计是最合理的方式。
	 * 
	 * @return 返回世界频道对应的群对象的信息哦
	 */
	public static GroupEntity getDefaultWordChatEntity()
	{
		GroupEntity ge = new GroupEntity();
		// The world-channel entity always carries the fixed gid "-1" and a fixed display name.
		ge.setG_id("-1");
		ge.setG_name("世界频道");
		
		return ge;
	}
	
	/**
	 * 从服务端获取群列表数据.
	 * 
	 * @param context 上下文对象
	 * @return 获取到的响应数据对象
	 */
	public static DataFromServer getGroupsListFromServer(Context context)
	{
		// 本地用户
		RosterElementEntity localUser = MyApplication.getInstance(context).getIMClientManager().getLocalUserInfo();
		if(localUser == null)
		{
			// Without a local user there is no uid to query with, so an error alert is raised and
			// a default failed result is returned, which refreshGroupsListSync treats as failure.
			ToolKits.fetalErrorAlert(context);
			// 直接返回表明失败的DataFromServer对象就好了 
			return DataFromServer.createDefaultFailed();
		}
		
		return HttpRestHelper.submitGetGroupsListFromServer(localUser.getUser_uid());
	}
	
	/**
	 * 当前登陆用户是否就是指定的群主.
	 * 
	 * @return true表示是，false表示不是
	 */
	public static boolean isGroupOwner(String ownerUid)
	{
		// Compares the local user's uid with ownerUid using equals, so a null ownerUid gives
		// false.
		return MyApplication.getInstance2().getIMClientManager().getLocalUserInfo().getUser_uid()
				.equals(ownerUid);
	}
	
	/**
	 * 取本用户在群中的昵称，一般用于界面显示.<br>
	 * 如果用户在自已群中设置了昵称，则优先显示，否则显示真正的昵称，以减给用户造成困扰.<br>
	 * 
	 * @param nickname_ingroup
	 * @return
	 */
	public static String getMyNickNameInGroup(Context context, String nickname_ingroup)
	{
		// The in-group nickname wins when CommonUtils.isStringEmpty reports it non-empty.
		// Otherwise the local user's nickname is used, or an empty string when there is no local
		// user.
		if(!CommonUtils.isStringEmpty(nickname_ingroup, true))
			return nickname_ingroup;
		else
		{
			RosterElementEntity myLocalUserInfoFromDb = MyApplication.getInstance(context).getIMClientManager().getLocalUserInfo();
			return myLocalUserInfoFromDb!=null?myLocalUserInfoFromDb.getNickname():"";
		}
	}
	
	/**
	 * 取用户在群中的昵称，一般用于界面显示.<br>
	 * 如果用户在群中设置了昵称，则优先显示，否则显示真正的昵称.<br>
	 * 
	 * @param nickName 用户的昵称
	 * @param nickname_ingroup
	 * @return
	 */
	public static String getMickNameInGroup(String nickName, String nickname_ingroup)
	{
		// Same rule as getMyNickNameInGroup, but the fallback nickname comes from the caller and
		// is returned as given, even if null.
		if(!CommonUtils.isStringEmpty(nickname_ingroup, true))
			return nickname_ingroup;
		else
			return nickName;
	}
}
