package com.renvovan.rainbowchat.network.http.async;

import android.content.Context;
import android.os.AsyncTask;

import com.renvovan.rainbowchat.MyApplication;
import com.renvovan.rainbowchat.http.logic.dto.RosterElementEntity;
import com.renvovan.rainbowchat.network.http.HttpRestHelper;
import com.selsatec.framework.dto.DataFromServer;

import java.util.ArrayList;

/**
 * 登录后取回离线期间收到的加好友请求，合并为首页的一条加好友请求提醒.
 */
public class QueryOfflineBeAddFriendsReqAsync extends AsyncTask<Object, Integer, DataFromServer>
{
	private Context context = null;

	public QueryOfflineBeAddFriendsReqAsync(Context context)
	{
		this.context = context;
	}

	@Override
	protected DataFromServer doInBackground(Object... params)
	{
		return queryOfflineBeAddFriendsReq(context);
	}

	@Override
	protected void onPostExecute(DataFromServer dfs)
	{
		// A failed or missing response is ignored and no reminder is created.
		if(dfs != null && dfs.isSuccess())
		{
			ArrayList<RosterElementEntity> reqs = HttpRestHelper.parseGetOfflineAddFriendsReqFromServer((String)dfs.getReturnValue());
			// Any number of requests produces a single merged reminder. It holds the first
			// requester and the total: with 3 requests it shows reqs.get(0) and 3.
			if(reqs.size() > 0)
				MyApplication.getInstance(context).getIMClientManager().getAlarmsProvider()
						.addAddFriendReqMergeAlarm(reqs.get(0), reqs.size(), true, false);
		}
	}

	/**
	 * 查询当前用户离线期间收到的加好友请求（不可在UI线程调用）.
	 * 
	 * @return returnValue为请求人的RosterElementEntity列表的JSON
	 */
	public static DataFromServer queryOfflineBeAddFriendsReq(Context context)
	{
		RosterElementEntity localUser = MyApplication.getInstance(context).getIMClientManager().getLocalUserInfo();
		// With no logged-in user, a failed result is returned without contacting the server.
		if(localUser == null)
			return DataFromServer.createDefaultFailed();
		return HttpRestHelper.queryOfflineBeAddFriendsReqFromServer(localUser.getUser_uid());
	}
}
