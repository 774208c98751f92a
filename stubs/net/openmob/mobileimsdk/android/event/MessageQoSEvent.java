/*
 * Stand-in for the MobileIMSDK QoS event interface (net.openmob.mobileimsdk, not served by any registry).
 * Called on the main thread.
 */
package net.openmob.mobileimsdk.android.event;

import net.openmob.mobileimsdk.server.protocal.Protocal;

import java.util.ArrayList;

public interface MessageQoSEvent
{
	/** 重传多次后仍未收到应答的数据包 */
	void messagesLost(ArrayList<Protocal> lostMessages);

	/** 指纹为theFingerPrint的数据包已被服务端收到 */
	void messagesBeReceived(String theFingerPrint);
}
