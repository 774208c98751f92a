/*
 * Receives QoS callbacks from the IM SDK and routes them to MessageQoSHelper, using the Context
 * given at construction. For lost packets it plays a prompt, offers the list to the one-to-one
 * handler first and then passes any remaining packets to the group handler. For an acknowledgement
 * fingerprint it tries the one-to-one provider first and the group provider only when that finds
 * nothing.
 */
package com.renvovan.rainbowchat.network.im;

import android.content.Context;

import com.renvovan.rainbowchat.logic.chat_friend.utils.PromtHelper;

import java.util.ArrayList;

import net.openmob.mobileimsdk.android.event.MessageQoSEvent;
import net.openmob.mobileimsdk.server.protocal.Protocal;

import org.apache.cordova.LOG;

/**
 * 消息质量保证体系(QoS)接口的事件回调实现，当应用层中检测到有即时消息发送失败时，
 * 本接口的实现者将会被回调通知到，回调过来的消息数据中即有发送失败的消息数据对象.
 * <p>
 * 本类对应的回调方法通常意味着当前网路质量不佳，或者已严重不稳定（又或者你可以理解的网络异常等），
 * 应用层要做的事情是：尽可能提示用户网络异常的问题，以便让用户核查你（应用层）的问题逻辑，或者让用
 * 户自己留意下面的网络问题（提示的具体方法由应用层自行考虑或者直接忽略）.
 * 
 *
 */
public class MessageQoSListener implements MessageQoSEvent
{
	private static final String TAG = MessageQoSListener.class.getSimpleName();
	// 回调处理时使用的Context
	private Context context = null;
	
	public MessageQoSListener(Context context)
	{
		this.context = context;
	}
	
	@Override
	public void messagesLost(ArrayList<Protocal> lostMessages)
	{
		// A null list is logged as 0 packets, and the prompt still plays.
		LOG.d(TAG, "【QoS丢包通知】收到系统的未实时送达消息通知，当前共有"+(lostMessages != null ? lostMessages.size() : 0)+"个包QoS保证机制结束，判定为【无法实时送达】！");
		
		// 播放提示声音
		PromtHelper.tixintPromt(context);
		
		// The size is checked before each handler because the first handler removes matched
		// packets and may empty the list, in which case the group handler is skipped.
		if(lostMessages != null)
		{
			// 【1】 dealwithing for 正式聊天（1 vs 1）
			if(lostMessages.size() > 0)
				MessageQoSHelper.processMessagesLost_forLoverChat(context, lostMessages);
			
			// 【2】 dealwithing for BBS/通知（1 vs N）
			if(lostMessages.size() > 0)
				MessageQoSHelper.processMessagesLost_forGroupChat(context, lostMessages);
		}
	}

	@Override
	public void messagesBeReceived(String theFingerPrint)
	{
		// A null fingerprint is ignored entirely, and neither provider is consulted.
		if(theFingerPrint != null)
		{
			// 【1】 处理正式聊天（1 vs 1）的消息应答包
			boolean beMatched = MessageQoSHelper.processMessagesBeReceived_forLoverChat(context, theFingerPrint);
			
			// 【2】 处理BBS/通知（1 vs N）的消息应答包（只有前面的【1】步骤中没有找到匹配目标的消息应答方可进入此项
			if(!beMatched)
				beMatched = MessageQoSHelper.processMessagesBeReceived_forGroupChat(context, theFingerPrint);
			
			if(!beMatched)
				LOG.d(TAG, "【QoS】指纹是"+ theFingerPrint+"的应答包没有找到匹配目标，意味着目前应用层不用理会此类应答包，忽略之...");
		}
	}	
}
