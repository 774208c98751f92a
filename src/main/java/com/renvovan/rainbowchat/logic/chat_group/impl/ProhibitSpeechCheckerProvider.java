package com.renvovan.rainbowchat.logic.chat_group.impl;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Observer;

/**
 * 群聊的防刷屏：每个群一个检查器，短时间内发言过多时禁止发言一段时间（倒计时结束后自动解除）.
 */
public class ProhibitSpeechCheckerProvider
{
	/** 统计发言次数的时间窗口（毫秒） */
	private final static long CHECK_WINDOW = 10 * 1000;
	/** 时间窗口内允许的最多发言次数，达到即禁止发言 */
	private final static int MAX_SPEECH_IN_WINDOW = 5;
	/** 禁止发言的时长（秒） */
	private final static int PROHIBIT_SECONDS = 30;

	private static ProhibitSpeechCheckerProvider instance = null;

	private HashMap<String, ProhibitSpeechChecker> checkers = new HashMap<String, ProhibitSpeechChecker>();

	public static ProhibitSpeechCheckerProvider getInstance()
	{
		if(instance == null)
			instance = new ProhibitSpeechCheckerProvider();
		return instance;
	}

	/**
	 * 取指定群的检查器（没有时新建）.
	 */
	public ProhibitSpeechChecker getChecker(String gid)
	{
		// A checker stays in the map for the life of the provider, so a group's count and
		// countdown outlive any one chat screen.
		ProhibitSpeechChecker c = checkers.get(gid);
		if(c == null)
		{
			c = new ProhibitSpeechChecker();
			checkers.put(gid, c);
		}
		return c;
	}

	/**
	 * 一个群的发言检查器. 观察者收到的data为int[]{状态, 剩余秒数}：状态0 开始禁止发言，2 倒计时中，1 已解除.
	 */
	public static class ProhibitSpeechChecker
	{
		private Handler handler = new Handler(Looper.getMainLooper());
		/** 时间窗口内的发言时间 */
		private LinkedList<Long> speechTimes = new LinkedList<Long>();
		/** 禁止发言的剩余秒数，0表示没有禁止 */
		private int remainingSeconds = 0;
		private Observer prohibitObserver = null;

		private Runnable countdown = new Runnable()
		{
			@Override
			public void run()
			{
				// Ticks once a second. The state 2 notice carries the seconds left after the tick,
				// e.g. 29 on the first tick of a 30 second ban.
				remainingSeconds--;
				if(remainingSeconds > 0)
				{
					notifyObserver(2);
					handler.postDelayed(this, 1000);
				}
				else
				{
					remainingSeconds = 0;
					// Cleared so the sends that caused this ban do not count toward the next one.
					speechTimes.clear();
					notifyObserver(1);
				}
			}
		};

		/** 当前是否禁止发言 */
		public boolean isProhibit()
		{
			return remainingSeconds > 0;
		}

		/**
		 * 发言成功后调用：记录本次发言，时间窗口内发言次数达到上限时开始禁止发言.
		 */
		public void updateForSend()
		{
			long now = System.currentTimeMillis();
			speechTimes.addLast(now);
			// Only sends from the last CHECK_WINDOW ms are kept. With sends at 0, 2, 4, 6 and 8 s,
			// the fifth reaches MAX_SPEECH_IN_WINDOW and starts a ban. A send exactly 10000 ms old
			// still counts.
			while(!speechTimes.isEmpty() && now - speechTimes.getFirst() > CHECK_WINDOW)
				speechTimes.removeFirst();

			// The isProhibit check keeps a second countdown from being posted while one is
			// running.
			if(!isProhibit() && speechTimes.size() >= MAX_SPEECH_IN_WINDOW)
			{
				remainingSeconds = PROHIBIT_SECONDS;
				notifyObserver(0);
				handler.postDelayed(countdown, 1000);
			}
		}

		public void setProhibitObserver(Observer prohibitObserver)
		{
			this.prohibitObserver = prohibitObserver;
		}

		private void notifyObserver(int state)
		{
			// The observer is called at once on the calling thread, with null as the Observable.
			if(prohibitObserver != null)
				prohibitObserver.update(null, new int[]{state, remainingSeconds});
		}
	}
}
