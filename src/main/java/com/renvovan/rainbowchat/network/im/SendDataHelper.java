/*
 * Sends a text message to a user id through the SDK's LocalUDPDataSender and returns the sender's
 * code, or 0 when nothing is sent.
 */
package com.renvovan.rainbowchat.network.im;

import android.content.Context;

import net.openmob.mobileimsdk.android.core.LocalUDPDataSender;
import net.openmob.mobileimsdk.server.protocal.Protocal;

import org.apache.cordova.LOG;

/**
 * 发送即时消息的辅助实现类.
 * 
 *
 */
public class SendDataHelper
{
	static private final String TAG = SendDataHelper.class.getSimpleName();
			
	public static int sendMessageImpl(Context context, String user_id, String message, boolean QoS, int typeu) 
	{
		// A fingerprint is generated only when QoS is requested; otherwise null is passed on to
		// the sender.
		return sendMessageImpl(context, user_id, message, QoS, (QoS)?Protocal.genFingerPrint():null, typeu);
			
	}
	
	public static int sendMessageImpl(Context context, String user_id, String message, boolean QoS, String fingerPrint, int typeu){
		// Stays 0 when the message is null or empty, or when no sender instance is returned.
		int code = 0;
		if(message != null && message.length() > 0)
		{
			// 仅在message不为null且长度>=1时发送
			LocalUDPDataSender ls = LocalUDPDataSender.getInstance(context);
			if(ls != null)
			{
				code = ls.sendCommonData(message, user_id, QoS, fingerPrint, typeu);
			}
		}
		else
		{
			LOG.w(TAG, "message为null或length<=0，请检查参数.");
		}
		return code;
	}
}
