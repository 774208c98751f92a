package com.renvovan.rainbowchat.network.http.async;

import android.app.Activity;

import com.renvovan.rainbowchat.MyApplication;
import com.renvovan.rainbowchat.http.logic.dto.RosterElementEntity;
import com.renvovan.rainbowchat.network.http.HttpRestHelper;
import com.renvovan.rainbowchat.utils.IntentFactory;
import com.selsatec.android.widget.DataLoadingAsyncTask;
import com.selsatec.android.widget.WidgetUtils;
import com.selsatec.framework.dto.DataFromServer;

import java.util.ArrayList;

/**
 * 随机查找用户，查到后打开查找结果界面.
 * <p>
 * 参数：execute(在线状态("-1"不限/"1"在线/"0"离线), 性别("-1"不限/"1"男/"0"女)).
 */
public class QueryRandomFriendsList extends DataLoadingAsyncTask<String, Integer, DataFromServer>
{
	private Activity parentActivity = null;

	public QueryRandomFriendsList(Activity parentActivity)
	{
		super(parentActivity, "查询中，请稍候...");
		this.parentActivity = parentActivity;
	}

	@Override
	protected DataFromServer doInBackground(String... params)
	{
		// With no logged-in user, the query is still sent, with a null user_uid.
		RosterElementEntity localUser = MyApplication.getInstance(parentActivity).getIMClientManager().getLocalUserInfo();
		return HttpRestHelper.queryRandomFriendsFromServer(params[0], params[1], localUser != null ? localUser.getUser_uid() : null);
	}

	@Override
	protected void onPostExecuteImpl(Object result)
	{
		// A null result parses to an empty list, so it takes the not-found branch.
		ArrayList<RosterElementEntity> list = HttpRestHelper.parseRosterListFromServer((String)result);
		if(list.size() > 0)
			parentActivity.startActivity(IntentFactory.createFriendInfoListIntent(parentActivity, list));
		else
			WidgetUtils.showToast(parentActivity, "没有找到符合条件的用户！", WidgetUtils.ToastType.INFO);
	}
}
