package com.selsatec.android.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.Locale;

/**
 * 计时器：start后每秒在主线程以“时:分:秒”回调一次已计时长{@link #timerChanged(String)}.
 */
public abstract class TimerViewWrapper
{
	private final Handler handler = new Handler(Looper.getMainLooper());
	private long startTime = 0;
	private final Runnable tick = new Runnable()
	{
		@Override
		public void run()
		{
			// Elapsed time is recomputed from the start time on every tick, so delays in
			// postDelayed do not add up. For example, 3725 s gives "01:02:05". Hours are not
			// capped, so 360000 s gives "100:00:00".
			long seconds = (System.currentTimeMillis() - startTime) / 1000;
			timerChanged(String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
			handler.postDelayed(this, 1000);
		}
	};

	public TimerViewWrapper(Activity activity)
	{
	}

	/**
	 * 从0开始计时.
	 */
	public void start()
	{
		// Stopping first keeps a repeated start from running two ticks at once.
		stop();
		startTime = System.currentTimeMillis();
		handler.post(tick);
	}

	/**
	 * 停止计时.
	 */
	public void stop()
	{
		handler.removeCallbacks(tick);
	}

	/**
	 * 计时变化（每秒一次）.
	 *
	 * @param hh_mm_ssStr 已计时长，如“00:01:05”
	 */
	protected abstract void timerChanged(String hh_mm_ssStr);
}
