package com.renvovan.rainbowchat.logic.chat_friend.vv;

import android.app.Activity;

import com.vc.core.VcController;

/**
 * 不依附视频界面的纯语音通话的基础实现：持有音视频SDK的媒体控制器，负责音频的开始和释放.
 */
public class VoiceAloneProvider
{
	protected Activity parentActivity = null;
	/** 音视频SDK的媒体控制器（{@link #init()}后可用） */
	protected VcController myController = null;

	public VoiceAloneProvider(Activity parentActivity)
	{
		this.parentActivity = parentActivity;
	}

	/** 取得媒体控制器，每次通话开始前调用 */
	protected void init()
	{
		myController = VVP2PProvider.getInstance(parentActivity).getVcController();
	}

	/**
	 * 开始音频（麦克风和扬声器）.
	 * 
	 * @return true表示成功
	 */
	protected boolean audioStart()
	{
		// init runs lazily, so audioStart also works when init() was never called.
		if(myController == null)
			init();
		return myController.audioStart();
	}

	/** 停止音频 */
	protected void release()
	{
		// Calling release before any audioStart does nothing.
		if(myController != null)
			myController.audioStop();
	}
}
