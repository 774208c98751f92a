/*
 * Stand-in for the MobileIMSDK link event interface (net.openmob.mobileimsdk, not served by any registry).
 * Called on the main thread.
 */
package net.openmob.mobileimsdk.android.event;

public interface ChatBaseEvent
{
	/** 收到登录结果：0表示成功，否则为错误码 */
	void onLoginMessage(int dwErrorCode);

	/** 与服务器的连接已断开（心跳超时等） */
	void onLinkCloseMessage(int dwErrorCode);
}
