package com.selsatec.android;

import android.content.Context;
import android.media.MediaPlayer;

import java.util.Observer;

/**
 * 语音文件播放器（MediaPlayer），同一时间只播放一个文件.
 */
public class VoicePlayer
{
	protected Context context = null;
	protected MediaPlayer mediaPlayer = null;
	private Observer onCompletionObserver = null;

	public VoicePlayer(Context context)
	{
		this.context = context;
	}

	/**
	 * 播放完成时回调此观察者（数据为播放的文件路径）.
	 */
	public void setOnCompletionObserver(Observer onCompletionObserver)
	{
		this.onCompletionObserver = onCompletionObserver;
	}

	/**
	 * 播放指定文件（正在播放的先停止）.
	 *
	 * @throws Exception 文件无法播放时
	 */
	public void play(final String filePath) throws Exception
	{
		releasePlayer();
		MediaPlayer mp = new MediaPlayer();
		try
		{
			mp.setDataSource(filePath);
			mp.prepare();
		}
		catch (Exception e)
		{
			mp.release();
			throw e;
		}
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
		{
			@Override
			public void onCompletion(MediaPlayer player)
			{
				release();
				if(onCompletionObserver != null)
					onCompletionObserver.update(null, filePath);
			}
		});
		mediaPlayer = mp;
		mp.start();
	}

	/**
	 * 停止播放.
	 */
	public void stop()
	{
		release();
	}

	/**
	 * 释放播放器.
	 */
	public void release()
	{
		releasePlayer();
	}

	private void releasePlayer()
	{
		if(mediaPlayer != null)
		{
			try
			{
				if(mediaPlayer.isPlaying())
					mediaPlayer.stop();
			}
			catch (IllegalStateException e)
			{
			}
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}
}
