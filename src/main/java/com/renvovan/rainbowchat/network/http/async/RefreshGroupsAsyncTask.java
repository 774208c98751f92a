package com.renvovan.rainbowchat.network.http.async;

import android.content.Context;
import android.os.AsyncTask;

import com.renvovan.rainbowchat.http.logic.dto.GroupEntity;
import com.renvovan.rainbowchat.logic.chat_group.impl.GroupsProvider;
import com.renvovan.rainbowchat.network.http.HttpRestHelper;
import com.selsatec.framework.dto.DataFromServer;

import java.util.ArrayList;

/**
 * 从服务端取当前用户的群列表，取到后交给{@link #postData(ArrayList)}（查询失败时不回调）.
 */
public abstract class RefreshGroupsAsyncTask extends AsyncTask<Object, Integer, DataFromServer>
{
	private Context context = null;

	public RefreshGroupsAsyncTask(Context context)
	{
		this.context = context;
	}

	@Override
	protected DataFromServer doInBackground(Object... params)
	{
		// The request itself is made by GroupsProvider.
		return GroupsProvider.getGroupsListFromServer(context);
	}

	@Override
	protected void onPostExecute(DataFromServer dfs)
	{
		// postData runs only on success, so after a failure callers keep their current list. A
		// successful empty answer arrives as an empty list, never null.
		if(dfs != null && dfs.isSuccess())
			postData(HttpRestHelper.parseGetGroupsListFromServer((String)dfs.getReturnValue()));
	}

	/** 在UI线程中处理取到的群列表 */
	protected abstract void postData(ArrayList<GroupEntity> groupsList);
}
