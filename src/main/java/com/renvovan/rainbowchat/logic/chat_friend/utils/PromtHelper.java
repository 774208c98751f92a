package com.renvovan.rainbowchat.logic.chat_friend.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

import com.renvovan.rainbowchat.utils.PreferencesToolkits;

/**
 * 聊天中的各种提示音（使用系统的通知音和铃声）.
 */
public class PromtHelper
{
	private final static String TAG = PromtHelper.class.getSimpleName();

	/** 收到新消息（APP的消息提示音关闭时不播放） */
	public static void messagePromt(Context context)
	{
		// The only prompt that honours the user's message-tone setting; the others always play.
		if(PreferencesToolkits.isAPPMsgToneOpen(context))
			play(context, RingtoneManager.TYPE_NOTIFICATION, false);
	}

	/** 通话结束、被拒绝等 */
	public static void playendPromt(Context context)
	{
		play(context, RingtoneManager.TYPE_NOTIFICATION, false);
	}

	/** 语音消息发出 */
	public static void voiceSendPromt(Context context)
	{
		play(context, RingtoneManager.TYPE_NOTIFICATION, false);
	}

	/** 开始录音 */
	public static void voiceRecordingPromt(Context context)
	{
		play(context, RingtoneManager.TYPE_NOTIFICATION, false);
	}

	/** 一般的提醒（消息未能送达、加好友被拒绝等） */
	public static void tixintPromt(Context context)
	{
		play(context, RingtoneManager.TYPE_NOTIFICATION, false);
	}

	/** 新好友添加成功 */
	public static void newFriendAddSucessPromt(Context context)
	{
		play(context, RingtoneManager.TYPE_NOTIFICATION, false);
	}

	/**
	 * 呼叫中的铃声（循环播放，由调用者停止）.
	 * 
	 * @return 正在播放的MediaPlayer，无法播放时返回null
	 */
	public static MediaPlayer calling2Promt(Context context)
	{
		return play(context, RingtoneManager.TYPE_RINGTONE, true);
	}

	private static MediaPlayer play(Context context, int ringtoneType, boolean looping)
	{
		try
		{
			Uri uri = RingtoneManager.getDefaultUri(ringtoneType);
			// Null when the device has no default sound of this type; nothing is played.
			if(uri == null)
				return null;
			final MediaPlayer mp = new MediaPlayer();
			mp.setDataSource(context, uri);
			// Must be set before prepare(). Looping ringtones use the ring stream, and one-shot
			// sounds use the notification stream.
			mp.setAudioStreamType(looping ? AudioManager.STREAM_RING : AudioManager.STREAM_NOTIFICATION);
			mp.setLooping(looping);
			// One-shot players release themselves on completion. A looping player is returned and
			// must be stopped and released by the caller.
			if(!looping)
			{
				mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
				{
					@Override
					public void onCompletion(MediaPlayer player)
					{
						player.release();
					}
				});
			}
			// prepare() runs synchronously on the calling thread.
			mp.prepare();
			mp.start();
			return mp;
		}
		catch (Exception e)
		{
			Log.w(TAG, "提示音播放失败：" + e.getMessage());
			return null;
		}
	}
}
