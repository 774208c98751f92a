/*
 * Stand-in for the MobileIMSDK client core (net.openmob.mobileimsdk, not served by any registry): holds the login
 * state and the event listeners, and hands events to them on the main thread. The UDP link itself is
 * core.LocalUDPLink; packets are sent through core.LocalUDPDataSender.
 */
package net.openmob.mobileimsdk.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import net.openmob.mobileimsdk.android.core.LocalUDPLink;
import net.openmob.mobileimsdk.android.event.ChatBaseEvent;
import net.openmob.mobileimsdk.android.event.ChatTransDataEvent;
import net.openmob.mobileimsdk.android.event.MessageQoSEvent;

public class ClientCoreSDK
{
	private final static String TAG = ClientCoreSDK.class.getSimpleName();

	/** 是否输出调试日志 */
	public static boolean DEBUG = true;
	/** 连接断开后是否自动重新登录 */
	public static boolean autoReLogin = true;

	private static ClientCoreSDK instance = null;

	private Context context = null;
	private boolean init = false;
	private volatile boolean connectedToServer = false;
	private volatile boolean loginHasInit = false;
	private volatile String currentLoginUserId = null;
	private volatile String currentLoginToken = null;

	private ChatBaseEvent chatBaseEvent = null;
	private ChatTransDataEvent chatTransDataEvent = null;
	private MessageQoSEvent messageQoSEvent = null;

	public static synchronized ClientCoreSDK getInstance()
	{
		if(instance == null)
			instance = new ClientCoreSDK();
		return instance;
	}

	public void init(Context context)
	{
		this.context = context;
		this.init = true;
	}

	/** 关闭连接、停止心跳和QoS并清除登录信息 */
	public void release()
	{
		LocalUDPLink.getInstance().close();
		connectedToServer = false;
		loginHasInit = false;
		currentLoginUserId = null;
		currentLoginToken = null;
		init = false;
	}

	/** 在主线程执行（没有主线程Looper时直接执行） */
	public static void runOnMain(Runnable r)
	{
		Looper main = Looper.getMainLooper();
		if(main == null)
			r.run();
		else
			new Handler(main).post(r);
	}

	public static void log(String msg)
	{
		if(DEBUG)
			Log.d(TAG, msg);
	}

	public boolean isInitialed() { return init; }
	public Context getContext() { return context; }
	public boolean isConnectedToServer() { return connectedToServer; }
	public void setConnectedToServer(boolean connectedToServer) { this.connectedToServer = connectedToServer; }
	public boolean isLoginHasInit() { return loginHasInit; }
	public void setLoginHasInit(boolean loginHasInit) { this.loginHasInit = loginHasInit; }
	public String getCurrentLoginUserId() { return currentLoginUserId; }
	public void setCurrentLoginUserId(String currentLoginUserId) { this.currentLoginUserId = currentLoginUserId; }
	public String getCurrentLoginToken() { return currentLoginToken; }
	public void setCurrentLoginToken(String currentLoginToken) { this.currentLoginToken = currentLoginToken; }

	public ChatBaseEvent getChatBaseEvent() { return chatBaseEvent; }
	public void setChatBaseEvent(ChatBaseEvent chatBaseEvent) { this.chatBaseEvent = chatBaseEvent; }
	public ChatTransDataEvent getChatTransDataEvent() { return chatTransDataEvent; }
	public void setChatTransDataEvent(ChatTransDataEvent chatTransDataEvent) { this.chatTransDataEvent = chatTransDataEvent; }
	public MessageQoSEvent getMessageQoSEvent() { return messageQoSEvent; }
	public void setMessageQoSEvent(MessageQoSEvent messageQoSEvent) { this.messageQoSEvent = messageQoSEvent; }
}
