package com.renvovan.rainbowchat.network.http.async;

import android.content.Context;
import android.os.AsyncTask;

import com.renvovan.rainbowchat.MyApplication;
import com.renvovan.rainbowchat.http.logic.dto.OfflineMsgDTO;
import com.renvovan.rainbowchat.http.logic.dto.RosterElementEntity;
import com.renvovan.rainbowchat.logic.chat_friend.utils.ChatDataHelper;
import com.renvovan.rainbowchat.logic.chat_friend.utils.MessageHelper;
import com.renvovan.rainbowchat.logic.chat_friend.utils.PromtHelper;
import com.renvovan.rainbowchat.logic.chat_guest.utils.TChatDataHelper;
import com.renvovan.rainbowchat.logic.chat_guest.utils.TMessageHelper;
import com.renvovan.rainbowchat.network.http.HttpRestHelper;
import com.selsatec.framework.dto.DataFromServer;

import java.util.ArrayList;

/**
 * 取回本用户的离线消息（服务端交出后即删除）并像实时收到的一样处理：好友消息和临时聊天消息按原时间
 * 加入聊天记录，其它类型交给IM数据监听器处理. 有离线消息时只提示一次声音.
 * <p>
 * 参数：execute() 取全部；execute(uid) 只取该好友发来的（好友上线时）.
 */
public class QueryOfflineChatMsgAsync extends AsyncTask<String, Integer, DataFromServer>
{
	private Context context = null;

	public QueryOfflineChatMsgAsync(Context context)
	{
		this.context = context;
	}

	@Override
	protected DataFromServer doInBackground(String... params)
	{
		// With no logged-in user, no request is sent.
		RosterElementEntity localUser = MyApplication.getInstance(context).getIMClientManager().getLocalUserInfo();
		if(localUser == null)
			return DataFromServer.createDefaultFailed();
		// execute() with no arguments gives an empty params array. That sends a null
		// from_user_uid, which fetches all messages.
		return HttpRestHelper.queryOfflineChatMsgFromServer(localUser.getUser_uid()
				, params != null && params.length > 0 ? params[0] : null);
	}

	@Override
	protected void onPostExecute(DataFromServer dfs)
	{
		if(dfs == null || !dfs.isSuccess())
			return;

		ArrayList<OfflineMsgDTO> msgs = HttpRestHelper.parseOfflineChatMsgFromServer((String)dfs.getReturnValue());
		for(OfflineMsgDTO m : msgs)
		{
			// A friend message is stored only if the sender is in the local roster. Otherwise it
			// is dropped, and the server has already deleted it.
			if(m.getTypeu() == MessageHelper.TYPEU_CHAT)
			{
				RosterElementEntity ree = MyApplication.getInstance(context).getIMClientManager().getRosterProvider().getFriendInfoByUid(m.getUser_uid());
				if(ree != null)
					ChatDataHelper.addChatMessageData(context, ree, m.getMsg_content(), m.getHistoryTimeMillis(), false, true
							, MyApplication.getInstance(context).getIMClientManager().getTransDataListener().getAddMessagesObserver());
			}
			else if(m.getTypeu() == 43)
				TChatDataHelper.addChatMessageData(context, TMessageHelper.parseTempChatMsg_SERVER$TO$B_Message(m.getMsg_content())
						, m.getHistoryTimeMillis(), true, false);
			else
				MyApplication.getInstance(context).getIMClientManager().getTransDataListener()
						.onTransBuffer(null, m.getUser_uid(), m.getMsg_content(), m.getTypeu());
		}

		// The sound plays once after the loop, not once per message.
		if(msgs.size() > 0)
			PromtHelper.messagePromt(context);
	}
}
