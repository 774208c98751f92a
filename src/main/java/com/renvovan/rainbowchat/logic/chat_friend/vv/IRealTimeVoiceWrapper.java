package com.renvovan.rainbowchat.logic.chat_friend.vv;

import android.view.ViewGroup;

/**
 * 聊天界面中的实时语音通话.
 */
public interface IRealTimeVoiceWrapper
{
	/**
	 * 开始通话.
	 * 
	 * @param mReceive true表示接听对方的呼叫，false表示呼叫对方
	 * @param friendUid 对方uid（须为数字）
	 * @param anychat_user_id 音视频SDK的会话号（-1表示无）
	 */
	void start(boolean mReceive, String friendUid, int anychat_user_id);

	/** 结束通话（先让用户确认） */
	void stop(boolean needSendCloseAction);

	/** 结束通话（不确认） */
	void stopNoConfirm(boolean needSendCloseAction);

	/** 是否正在通话中 */
	boolean isTalking();

	/** 通话中显示的操作栏 */
	ViewGroup getLayoutOfRealTimeVoiceOpr();
}
