package com.renvovan.rainbowchat.network.http.async;

import android.app.Activity;

import com.renvovan.rainbowchat.MyApplication;
import com.renvovan.rainbowchat.http.logic.dto.GroupEntity;
import com.renvovan.rainbowchat.logic.chat_group.GroupChattingActivity;
import com.renvovan.rainbowchat.network.http.HttpRestHelper;
import com.renvovan.rainbowchat.utils.IntentFactory;
import com.selsatec.android.widget.DataLoadingAsyncTask;
import com.selsatec.android.widget.WidgetUtils;
import com.selsatec.framework.dto.DataFromServer;

/**
 * 查询群的最新资料，更新本地群列表中的该群后打开群资料界面（结果回到群聊界面）.
 * <p>
 * 参数：execute(String gid, String 当前用户uid).
 */
public class QueryGroupInfo extends DataLoadingAsyncTask<String, Integer, DataFromServer>
{
	private Activity parentActivity = null;

	public QueryGroupInfo(Activity parentActivity)
	{
		super(parentActivity, "查询中，请稍候...");
		this.parentActivity = parentActivity;
	}

	@Override
	protected DataFromServer doInBackground(String... params)
	{
		// The arguments must be in the order gid, then current user uid.
		return HttpRestHelper.queryGroupInfoFromServer(params[0], params[1]);
	}

	@Override
	protected void onPostExecuteImpl(Object result)
	{
		GroupEntity ge = result == null ? null : HttpRestHelper.parseGroupInfoFromServer((String)result);
		if(ge != null)
		{
			// The local group list is updated before the info screen opens, so both show the same
			// fresh data.
			MyApplication.getInstance(parentActivity).getIMClientManager().getGroupsProvider().updateGroup(ge);
			// The request code sends the info screen's result back to the group chat screen.
			parentActivity.startActivityForResult(IntentFactory.createGroupInfoIntent(parentActivity, ge)
					, GroupChattingActivity.REQUEST_CODE_FOR_VIEW_GROUP_INFO);
		}
		else
			WidgetUtils.showToast(parentActivity, "该群不存在或已被解散！", WidgetUtils.ToastType.INFO);
	}
}
