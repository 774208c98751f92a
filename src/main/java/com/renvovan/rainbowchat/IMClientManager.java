package com.renvovan.rainbowchat;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.renvovan.rainbowchat.http.logic.dto.RosterElementEntity;
import com.renvovan.rainbowchat.logic.alarm.AlarmsProvider;
import com.renvovan.rainbowchat.logic.chat_friend.impl.MessagesProvider;
import com.renvovan.rainbowchat.logic.chat_friend.impl.RosterProvider;
import com.renvovan.rainbowchat.logic.chat_friend.vv.IVideoActivity;
import com.renvovan.rainbowchat.logic.chat_group.impl.GroupsMessagesProvider;
import com.renvovan.rainbowchat.logic.chat_group.impl.GroupsProvider;
import com.renvovan.rainbowchat.network.im.ChatBaseEventListener;
import com.renvovan.rainbowchat.network.im.ChatTransDataEventListener;
import com.renvovan.rainbowchat.network.im.MessageQoSListener;

import java.util.Observer;

import net.openmob.mobileimsdk.android.ClientCoreSDK;
import net.openmob.mobileimsdk.android.conf.ConfigEntity;
import net.openmob.mobileimsdk.android.core.LocalUDPDataSender;

/**
 * 即时通讯功能管理器：IM核心库的初始化和释放、IM事件监听器、当前登录用户及其好友、群、消息、
 * 提醒等数据的持有者（整个应用只有一个实例，由{@link MyApplication}创建）.
 */
public class IMClientManager
{
	private static final String TAG = IMClientManager.class.getSimpleName();

	private Context context = null;

	/** IM核心库是否已初始化 */
	private boolean init = false;

	private ChatBaseEventListener baseEventListener = null;
	private ChatTransDataEventListener transDataListener = null;
	private MessageQoSListener messageQoSListener = null;

	/** 当前登录用户的信息（登录成功后由登录界面设置） */
	private RosterElementEntity localUserInfo = null;

	private RosterProvider rosterProvider = null;
	private AlarmsProvider alarmsProvider = null;
	private MessagesProvider messagesProvider = null;
	private GroupsMessagesProvider groupsMessagesProvider = null;
	private GroupsProvider groupsProvider = null;

	/** 当前正在进行中的音视频聊天界面（没有时为null） */
	private IVideoActivity currentVideoChattingActivity = null;
	/** 当前处于前台的一对一聊天界面的好友uid（没有时为null） */
	private String currentFrontChattingUserUID = null;
	/** 当前处于前台的群聊界面的群gid（没有时为null） */
	private String currentFrontGroupChattingGroupID = null;
	/** 当前处于前台的临时聊天界面的对方uid（没有时为null） */
	private String currentFrontTempChattingUserUID = null;

	/**
	 * Order matters: context is set first because the listeners and AlarmsProvider take it, and
	 * the listeners exist before initMobileIMSDK so it registers them rather than nulls.
	 */
	public IMClientManager(Context context)
	{
		this.context = context;
		this.baseEventListener = new ChatBaseEventListener(context);
		this.transDataListener = new ChatTransDataEventListener(context);
		this.messageQoSListener = new MessageQoSListener(context);
		resetDatas();
		initMobileIMSDK();
	}

	/**
	 * 初始化IM核心库：设置IM服务器地址（{@link MyApplication#IM_SERVER_IP}:{@link MyApplication#IM_SERVER_PORT}）
	 * 并设置各IM事件监听器。已初始化时不重复进行.
	 */
	public void initMobileIMSDK()
	{
		// Repeat calls do nothing until release clears the flag.
		if(!init)
		{
			// The server address goes into the static config before the core library is
			// initialized.
			ConfigEntity.serverIP = MyApplication.IM_SERVER_IP;
			ConfigEntity.serverUDPPort = MyApplication.IM_SERVER_PORT;

			ClientCoreSDK.getInstance().init(context);
			ClientCoreSDK.getInstance().setChatBaseEvent(baseEventListener);
			ClientCoreSDK.getInstance().setChatTransDataEvent(transDataListener);
			ClientCoreSDK.getInstance().setMessageQoSEvent(messageQoSListener);

			// Set only after all three listeners are registered.
			init = true;
			Log.d(TAG, "IM核心库已初始化，IM服务器：" + MyApplication.IM_SERVER_IP + ":" + MyApplication.IM_SERVER_PORT);
		}
	}

	/**
	 * 释放IM核心库并清空当前用户的全部数据（注销时调用）.
	 */
	public void release()
	{
		// Clearing init lets the next initMobileIMSDK call initialize again.
		ClientCoreSDK.getInstance().release();
		init = false;
		resetDatas();
	}

	/**
	 * Providers are replaced with new instances, not cleared. Anyone holding one from an earlier
	 * getter, or observing its lists, still has the old instance and must fetch it again.
	 */
	private void resetDatas()
	{
		localUserInfo = null;
		rosterProvider = new RosterProvider();
		alarmsProvider = new AlarmsProvider(context);
		messagesProvider = new MessagesProvider();
		groupsMessagesProvider = new GroupsMessagesProvider();
		groupsProvider = new GroupsProvider();
		currentVideoChattingActivity = null;
		currentFrontChattingUserUID = null;
		currentFrontGroupChattingGroupID = null;
		currentFrontTempChattingUserUID = null;
	}

	/**
	 * 注销IM服务器：异步发出注销包后释放IM核心库（随即重新初始化以便下次登录），最后在UI线程通知观察者.
	 * 
	 * @param context 上下文
	 * @param obsAfterLogout 注销完成后的观察者（可为null），其data参数为注销包的发送结果码（0表示成功）
	 */
	public static void doLogoutIMServer(final Context context, final Observer obsAfterLogout)
	{
		// The logout packet is sent off the UI thread; onPostExecute then runs on the UI thread.
		new AsyncTask<Object, Integer, Integer>()
		{
			@Override
			protected Integer doInBackground(Object... params)
			{
				// Stays -1 when sendLoginout throws, so the observer never sees 0 for a send that
				// failed.
				int code = -1;
				try
				{
					code = LocalUDPDataSender.getInstance(context).sendLoginout();
				}
				catch (Exception e)
				{
					Log.w(TAG, e);
				}
				return code;
			}

			@Override
			protected void onPostExecute(Integer code)
			{
				if(code != 0)
					Log.w(TAG, "注销IM服务器的数据包发送失败，错误码：" + code);

				// The method is static, so the manager comes from the application rather than
				// this.
				IMClientManager m = MyApplication.getInstance(context).getIMClientManager();
				// Release and re-initialize run even when the logout packet failed, leaving the
				// core ready for the next login with all user data dropped.
				m.release();
				m.initMobileIMSDK();

				// The send result code is passed as data; 0 means success.
				if(obsAfterLogout != null)
					obsAfterLogout.update(null, code);
			}
		}.execute();
	}

	public RosterElementEntity getLocalUserInfo()
	{
		return localUserInfo;
	}

	public void setLocalUserInfo(RosterElementEntity localUserInfo)
	{
		this.localUserInfo = localUserInfo;
	}

	public RosterProvider getRosterProvider()
	{
		return rosterProvider;
	}

	public AlarmsProvider getAlarmsProvider()
	{
		return alarmsProvider;
	}

	public MessagesProvider getMessagesProvider()
	{
		return messagesProvider;
	}

	public GroupsMessagesProvider getGroupsMessagesProvider()
	{
		return groupsMessagesProvider;
	}

	public GroupsProvider getGroupsProvider()
	{
		return groupsProvider;
	}

	public ChatTransDataEventListener getTransDataListener()
	{
		return transDataListener;
	}

	public ChatBaseEventListener getBaseEventListener()
	{
		return baseEventListener;
	}

	public IVideoActivity getCurrentVideoChattingActivity()
	{
		return currentVideoChattingActivity;
	}

	public void setCurrentVideoChattingActivity(IVideoActivity currentVideoChattingActivity)
	{
		this.currentVideoChattingActivity = currentVideoChattingActivity;
	}

	public String getCurrentFrontChattingUserUID()
	{
		return currentFrontChattingUserUID;
	}

	public void setCurrentFrontChattingUserUID(String currentFrontChattingUserUID)
	{
		this.currentFrontChattingUserUID = currentFrontChattingUserUID;
	}

	public String getCurrentFrontGroupChattingGroupID()
	{
		return currentFrontGroupChattingGroupID;
	}

	public void setCurrentFrontGroupChattingGroupID(String currentFrontGroupChattingGroupID)
	{
		this.currentFrontGroupChattingGroupID = currentFrontGroupChattingGroupID;
	}

	public String getCurrentFrontTempChattingUserUID()
	{
		return currentFrontTempChattingUserUID;
	}

	public void setCurrentFrontTempChattingUserUID(String currentFrontTempChattingUserUID)
	{
		this.currentFrontTempChattingUserUID = currentFrontTempChattingUserUID;
	}
}
