package com.selsatec.android;

import android.os.Handler;
import android.os.Looper;

/**
 * 延时任务：创建后即开始计时，到时在主线程执行{@link #fireRun()}，到时前可用{@link #stop()}取消.
 */
public abstract class DelayedHandler
{
	/**
	 * The main looper is used, so fireRun runs on the main thread whichever thread creates this.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable runnable = new Runnable()
	{
		@Override
		public void run()
		{
			fireRun();
		}
	};

	/**
	 * @param delayMillis 延时（毫秒）
	 */
	public DelayedHandler(long delayMillis)
	{
		// The timer starts at construction; a later stop() is the only way to cancel it.
		handler.postDelayed(runnable, delayMillis);
	}

	/**
	 * 取消尚未执行的任务.
	 */
	public void stop()
	{
		// This has no effect once fireRun has started.
		handler.removeCallbacks(runnable);
	}

	/** 到时要执行的任务 */
	protected abstract void fireRun();
}
