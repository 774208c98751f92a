/*
 * Schedules a delayed retry callback for the first login to the IM server; it draws no dialog
 * itself. One shared instance holds a Handler and a Runnable. Showing starts a RETRY_DELAY timer
 * that calls the retry Observer with null arguments. Hiding cancels the timer and drops the
 * Observer. Callers set the Observer, then show, then hide.
 */
package com.renvovan.rainbowchat.logic.launch;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.view.WindowManager;

import java.util.Observer;

/**
 * 初次登陆（并发）服务端时的进度框实现.
 */
public class OnLoginIMServerDialogProgress
{
	private static final String TAG = OnLoginIMServerDialogProgress.class.getSimpleName();
	
	/** 显示后经过本时间（毫秒）将回调重试观察者 */
	public static final int RETRY_DELAY = 6 * 1000;
	
	/**
	 * Single shared instance; each call to getInstance replaces the kept Activity with the one
	 * passed in.
	 */
	private static OnLoginIMServerDialogProgress instance = null;
	private Handler handler = null;
	private Runnable runnable = null;
	
	/**
	 * RETRY_DELAY 时间到后被回调的重试观察者。<br>
	 * 隐藏时会被置空，以免回调已无效的请求者。
	 */
	private Observer retryObsrver = null;
	
	private Activity parentActivity = null;
	
	/**
	 * The first call creates the instance. Later calls only swap the kept Activity, so the Handler
	 * made in init stays tied to the thread of the first caller.
	 */
	public static OnLoginIMServerDialogProgress getInstance(Activity parentActivity)
	{
		if(instance == null)
			instance = new OnLoginIMServerDialogProgress(parentActivity);
		else
			instance.parentActivity = parentActivity;
		return instance;
	}
	
	private OnLoginIMServerDialogProgress(Activity parentActivity)
	{
		this.parentActivity = parentActivity;
		init();
	}
	
	private void init()
	{
		handler = new Handler();
		runnable = new Runnable()
		{
			@Override
    		public void run()
    		{
    			// The Observer is read when the timer fires, so one set after showing but before
    			// 6000 ms pass is still called.
    			if(retryObsrver != null)
    				retryObsrver.update(null, null);
    		}
		};
	}
	
	public void showProgressDialogForPairing(boolean showOrHide)
	{
		if(showOrHide)
		{
			try 
			{
				if(parentActivity != null)
				{
					// A finishing Activity gets no timer, and the Observer stays set.
					if(!this.parentActivity.isFinishing())
						handler.postDelayed(runnable, RETRY_DELAY);
				}
			} 
			catch (WindowManager.BadTokenException e) 
			{
				Log.e(TAG , e.getMessage(), e);
			}
		}
		else
		{
			// Cancelling and clearing together mean a later hide or show starts from no pending
			// callback and no Observer.
			handler.removeCallbacks(runnable);
			this.retryObsrver = null;
		}
	}

	public Observer getRetryObsrver()
	{
		return retryObsrver;
	}

	public void setRetryObsrver(Observer retryObsrver)
	{
		this.retryObsrver = retryObsrver;
	}
}
