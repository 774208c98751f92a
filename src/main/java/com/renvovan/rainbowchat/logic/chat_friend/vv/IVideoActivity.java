package com.renvovan.rainbowchat.logic.chat_friend.vv;

/**
 * 正在进行中的音视频聊天界面（收到对方的信令时由IM事件监听器调用）.
 */
public interface IVideoActivity
{
	/**
	 * 显示提示.
	 * 
	 * @param playSound 是否同时播放提示音
	 */
	void showHint(String text, boolean playSound);

	/** 关闭界面 */
	void finish();

	/**
	 * 切换到仅语音.
	 * 
	 * @param ignoreSwitchBtnEvent 为true时不再处理界面上切换按钮的事件（由对方发起时）
	 */
	void switchToVoiceOnly(boolean ignoreSwitchBtnEvent);

	/**
	 * 切换回音视频.
	 * 
	 * @param ignoreSwitchBtnEvent 为true时不再处理界面上切换按钮的事件（由对方发起时）
	 */
	void switchToVoiceAndVideo(boolean ignoreSwitchBtnEvent);
}
