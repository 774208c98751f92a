/*
 * Receives the IM connection's login results and link-closed events and passes them on to up to
 * three optional observers and to app-wide providers. A login code of 0 counts as success: it
 * notifies the one-shot launch observer, clears it, and then refreshes the friend list, the group
 * list, offline chat messages and offline friend requests. Any other code shows an error toast.
 * Both login outcomes and every link close then notify the network-status observer and the
 * video-chat observer, and a link close also marks every friend offline.
 */
package com.renvovan.rainbowchat.network.im;

import android.content.Context;

import com.selsatec.android.widget.WidgetUtils;
import com.renvovan.rainbowchat.MyApplication;
import com.renvovan.rainbowchat.logic.chat_friend.vv.VideoActivityNew;
import com.renvovan.rainbowchat.network.http.async.QueryOfflineBeAddFriendsReqAsync;
import com.renvovan.rainbowchat.network.http.async.QueryOfflineChatMsgAsync;

import droid.app.hp.work.R;

import java.text.MessageFormat;
import java.util.Observer;

import net.openmob.mobileimsdk.android.event.ChatBaseEvent;

import org.apache.cordova.LOG;

/**
 * IM基础事件监听器类（本类只监听IM链接事件）。本类通过实现{@link ChatBaseEvent}所定义的规范实现。
 */
public class ChatBaseEventListener implements ChatBaseEvent
{
	// log
	private final static String TAG = ChatBaseEventListener.class.getSimpleName();
	
	// 上下文对象引用
	private Context context = null;

	// 本监听器的子观察者（子观察者可以独立的观察到本监听器的事件通知，可以通过本监听器调用实现子观察者的相关事件调用）
	private VideoActivityNew.BaseEventForVideoChatObserver baseEventForVideoChatObserver = null;
	/**
	 * Notified with the login code only on the first successful login after it is set, then
	 * cleared, so a later reconnect does not notify it again unless the setter is called again.
	 */
	private Observer loginOkForLaunchObserver = null; // 一旦登录成功它就会被置null
	/**
	 * Called as update(null, null) on every link close and every login result, success or failure;
	 * it receives no code, so it has to read the connection state itself.
	 */
	private Observer networkStatusObserver = null;

	/**
	 * The context is used to look up the application instance, load string resources and show
	 * toasts, and it is passed to the async refresh tasks.
	 */
	public ChatBaseEventListener(Context context)
	{
		this.context = context;
	}

	@Override
	public void onLinkCloseMessage(int dwErrorCode)
	{
		// The order is the status observer, then the video-chat observer, then every friend in the
		// roster marked offline.
		LOG.e(TAG, "服务器连接已断开，error：" + dwErrorCode);

		if(networkStatusObserver != null)
		{
			networkStatusObserver.update(null, null);
		}

		// 视频聊天界面
		if(baseEventForVideoChatObserver != null)
			baseEventForVideoChatObserver.onChatLinkCloseMessage_atVideoChatting(dwErrorCode);

		// 统一把好友在线状态设置为离线
		MyApplication.getInstance(context).getIMClientManager().getRosterProvider().offlineAll();
	}

	/**
	 * Only dwErrorCode 0 takes the success path. Any other value, for example 5, shows a toast and
	 * skips the refresh.
	 */
	@Override
	public void onLoginMessage(int dwErrorCode)
	{
		// 0 表示登录成功
		if(dwErrorCode == 0)
		{
			LOG.i(TAG, "连接IM服务器成功！服务端响应码="+dwErrorCode);

			if(loginOkForLaunchObserver != null)
			{
				// The observer is notified before it is cleared, so it runs once and a second
				// success with the field null skips this block.
				loginOkForLaunchObserver.update(null, dwErrorCode);
				loginOkForLaunchObserver = null;
			}

			// 刷新好友列表和群列表
			afterLinkSucess();
		}
		else
		{
			// MessageFormat puts the numeric code into the localized failure pattern.
			WidgetUtils.showToast(context, MessageFormat.format(context.getResources().getString(R.string.login_failure_by_code), dwErrorCode), WidgetUtils.ToastType.ERROR);

			LOG.e(TAG, "与IM服务器连接失败，错误代码："+dwErrorCode);
		}

		// This runs after either branch, so status listeners see failures as well as successes.
		if(networkStatusObserver != null)
		{
			networkStatusObserver.update(null, null);
		}

		// 视频聊天界面
		if(baseEventForVideoChatObserver != null)
		{
			baseEventForVideoChatObserver.onChatLoginMessage_atVideoChatting(dwErrorCode);
		}
	}

	/**
	 * IM连接成功后，初始化信息。
	 */
	private void afterLinkSucess()
	{
		// 刷新本地好友列表数据
		MyApplication.getInstance(context).getIMClientManager()
				.getRosterProvider().refreshRosterAsync(context);
		// 刷新本地群列表数据
		MyApplication.getInstance(context).getIMClientManager().getGroupsProvider()
				.refreshGroupsListAsync(context);
		// 拉取此用户的离线消息
		new QueryOfflineChatMsgAsync(context).execute();
		// 拉取此用户的离线好友请求消息
		new QueryOfflineBeAddFriendsReqAsync(context).execute();
	}

	public Observer getLoginOkForLaunchObserver() {
		return loginOkForLaunchObserver;
	}

	/**
	 * Setting a new observer after a successful login arms it again for the next code-0 login.
	 */
	public void setLoginOkForLaunchObserver(Observer loginOkForLaunchObserver) {
		this.loginOkForLaunchObserver = loginOkForLaunchObserver;
	}

	public VideoActivityNew.BaseEventForVideoChatObserver getBaseEventForVideoChatObserver() {
		return baseEventForVideoChatObserver;
	}

	public void setBaseEventForVideoChatObserver(VideoActivityNew.BaseEventForVideoChatObserver baseEventForVideoChatObserver) {
		this.baseEventForVideoChatObserver = baseEventForVideoChatObserver;
	}

	public Observer getNetworkStatusObserver() {
		return networkStatusObserver;
	}

	public void setNetworkStatusObserver(Observer networkStatusObserver) {
		this.networkStatusObserver = networkStatusObserver;
	}
}
