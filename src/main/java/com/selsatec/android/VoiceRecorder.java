package com.selsatec.android;

import android.app.Activity;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import java.io.File;

/**
 * 语音录制（MediaRecorder，AMR格式）. 录制期间每200毫秒在主线程回调一次音量和已录时长.
 */
public abstract class VoiceRecorder
{
	private static final int INTERVAL = 200;

	protected Activity activity = null;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private MediaRecorder recorder = null;
	private String savedPath = null;
	private long startTime = 0;
	private long duration = 0;

	private final Runnable tick = new Runnable()
	{
		@Override
		public void run()
		{
			MediaRecorder r = recorder;
			if(r == null)
				return;
			duration = System.currentTimeMillis() - startTime;
			int amplitude = 0;
			try
			{
				amplitude = r.getMaxAmplitude();
			}
			catch (Exception e)
			{
			}
			volumnCaptured(amplitude);
			durationChanged(duration);
			handler.postDelayed(this, INTERVAL);
		}
	};

	public VoiceRecorder(Activity activity)
	{
		this.activity = activity;
	}

	/**
	 * 开始录制到指定文件.
	 *
	 * @throws Exception 无法录音时
	 */
	public synchronized void start(String filePath) throws Exception
	{
		stop();
		File dir = new File(filePath).getParentFile();
		if(dir != null && !dir.exists())
			dir.mkdirs();
		MediaRecorder r = new MediaRecorder();
		try
		{
			r.setAudioSource(MediaRecorder.AudioSource.MIC);
			r.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			r.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			r.setOutputFile(filePath);
			r.prepare();
			r.start();
		}
		catch (Exception e)
		{
			r.release();
			throw e;
		}
		recorder = r;
		savedPath = filePath;
		startTime = System.currentTimeMillis();
		duration = 0;
		handler.postDelayed(tick, INTERVAL);
	}

	/**
	 * 停止录制.
	 *
	 * @return 录音文件的路径，没有在录制时返回null
	 */
	public synchronized String stop()
	{
		if(recorder == null)
			return null;
		handler.removeCallbacks(tick);
		duration = System.currentTimeMillis() - startTime;
		try
		{
			recorder.stop();
		}
		catch (Exception e)
		{
			// 录制时间过短时stop会出错
		}
		recorder.release();
		recorder = null;
		return savedPath;
	}

	public boolean isRecording()
	{
		return recorder != null;
	}

	/**
	 * 已录制的时长（毫秒）.
	 */
	public long getDuration()
	{
		return duration;
	}

	public void resetDuration()
	{
		duration = 0;
	}

	/**
	 * 录到的音量（最大振幅）.
	 */
	protected abstract void volumnCaptured(double volumn);

	/**
	 * 已录时长变化.
	 *
	 * @param duration 已录时长（毫秒）
	 */
	protected abstract void durationChanged(long duration);
}
