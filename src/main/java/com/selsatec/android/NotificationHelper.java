package com.selsatec.android;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

/**
 * 状态栏通知工具.
 */
public class NotificationHelper
{
	/** 通知使用的渠道（Android 8起须先创建此渠道） */
	public static final String CHANNEL_ID = "1";

	/**
	 * 通知的创建.
	 */
	public static class NotificationCreator
	{
		/**
		 * 创建一个点击后执行contentIntent的通知.
		 */
		public static Notification createNotification(Context context, PendingIntent contentIntent
				, String title, String text, int iconResId)
		{
			Notification.Builder b = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
					? new Notification.Builder(context, CHANNEL_ID)
					: new Notification.Builder(context);
			return b.setSmallIcon(iconResId)
					.setContentTitle(title)
					.setContentText(text)
					.setContentIntent(contentIntent)
					.setWhen(System.currentTimeMillis())
					.build();
		}
	}
}
