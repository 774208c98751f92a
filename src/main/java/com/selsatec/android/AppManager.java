package com.selsatec.android;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;

/**
 * 应用内打开的Activity的管理器：用于一次性关闭所有界面、退出应用.
 */
public class AppManager
{
	private static AppManager instance = null;

	private final ArrayList<Activity> activities = new ArrayList<Activity>();

	public static synchronized AppManager getAppManager()
	{
		if(instance == null)
			instance = new AppManager();
		return instance;
	}

	/**
	 * 登记一个界面（通常在onCreate中调用）.
	 */
	public synchronized void addActivity(Activity activity)
	{
		// Null and repeated registrations are ignored, so each activity is listed once.
		if(activity != null && !activities.contains(activity))
			activities.add(activity);
	}

	/**
	 * 移除一个界面（通常在onDestroy中调用）.
	 */
	public synchronized void removeActivity(Activity activity)
	{
		activities.remove(activity);
	}

	/**
	 * 关闭所有登记过的界面.
	 */
	public void finishAllActivity()
	{
		ArrayList<Activity> copy;
		synchronized (this)
		{
			// The list is copied and cleared under the lock, and finish runs outside it. finish
			// can lead to removeActivity from onDestroy, which needs the same lock and would
			// otherwise change the list mid-loop.
			copy = new ArrayList<Activity>(activities);
			activities.clear();
		}
		for(Activity a : copy)
		{
			if(a != null && !a.isFinishing())
				a.finish();
		}
	}

	/**
	 * 退出应用：关闭所有界面后结束本进程.
	 */
	public void AppExit(Context context)
	{
		finishAllActivity();
		// finish calls have only been issued here; the process ends without waiting for the
		// activities to be destroyed.
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
