/*
 * Stand-in for the MobileIMSDK data event interface (net.openmob.mobileimsdk, not served by any registry).
 * Called on the main thread.
 */
package net.openmob.mobileimsdk.android.event;

public interface ChatTransDataEvent
{
	/** 收到一条即时消息（userid为发送者，"0"为服务端） */
	void onTransBuffer(String fingerPrintOfProtocal, String userid, String dataContent, int typeu);

	/** 收到服务端的错误应答 */
	void onErrorResponse(int errorCode, String errorMsg);
}
