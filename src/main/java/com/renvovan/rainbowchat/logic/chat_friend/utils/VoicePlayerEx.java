package com.renvovan.rainbowchat.logic.chat_friend.utils;

import android.content.Context;
import android.media.AudioManager;

import com.selsatec.android.VoicePlayer;

/**
 * 语音消息播放器：可选择用扬声器（外放）或听筒播放.
 */
public class VoicePlayerEx extends VoicePlayer
{
	/** true表示用扬声器外放，false表示用听筒 */
	private boolean useSpeaker = true;

	/**
	 * useSpeaker is fixed for the life of the player, so play and release always route the same
	 * way.
	 */
	public VoicePlayerEx(Context context, boolean useSpeaker)
	{
		super(context);
		this.useSpeaker = useSpeaker;
	}

	@Override
	public void play(String filePath) throws Exception
	{
		// Mode and speaker routing are set before super.play so playback starts on the chosen
		// output.
		AudioManager am = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		if(am != null)
		{
			am.setMode(useSpeaker ? AudioManager.MODE_NORMAL : AudioManager.MODE_IN_COMMUNICATION);
			am.setSpeakerphoneOn(useSpeaker);
		}
		super.play(filePath);
	}

	@Override
	public void release()
	{
		super.release();
		// Speaker playback leaves the mode at MODE_NORMAL, so only earpiece playback has to
		// restore it after release.
		AudioManager am = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		if(am != null && !useSpeaker)
			am.setMode(AudioManager.MODE_NORMAL);
	}
}
