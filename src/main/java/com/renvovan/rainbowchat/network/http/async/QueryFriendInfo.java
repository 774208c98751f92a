package com.renvovan.rainbowchat.network.http.async;

import android.app.Activity;

import com.renvovan.rainbowchat.http.logic.dto.RosterElementEntity;
import com.renvovan.rainbowchat.network.http.HttpRestHelper;
import com.renvovan.rainbowchat.utils.IntentFactory;
import com.selsatec.android.widget.DataLoadingAsyncTask;
import com.selsatec.android.widget.WidgetUtils;
import com.selsatec.framework.dto.DataFromServer;

/**
 * 查询一个用户的资料，查到后打开其资料界面.
 * <p>
 * 参数：execute(Boolean 是否按邮箱查询, String 邮箱, String uid).
 */
public class QueryFriendInfo extends DataLoadingAsyncTask<Object, Integer, DataFromServer>
{
	private Activity parentActivity = null;

	public QueryFriendInfo(Activity parentActivity)
	{
		super(parentActivity, "查询中，请稍候...");
		this.parentActivity = parentActivity;
	}

	@Override
	protected DataFromServer doInBackground(Object... params)
	{
		// Arguments must be given in the order Boolean, String, String. Any other types throw
		// ClassCastException in the background thread.
		return HttpRestHelper.queryFriendInfoFromServer((Boolean)params[0], (String)params[1], (String)params[2]);
	}

	@Override
	protected void onPostExecuteImpl(Object result)
	{
		// The result is treated as the JSON string. A null result or an unknown user both lead to
		// the not-found message.
		RosterElementEntity ree = result == null ? null : HttpRestHelper.parseFriendInfoFromServer((String)result);
		if(ree != null)
			parentActivity.startActivity(IntentFactory.createFriendInfoIntent(parentActivity, ree));
		else
			WidgetUtils.showToast(parentActivity, "没有找到该用户！", WidgetUtils.ToastType.INFO);
	}
}
