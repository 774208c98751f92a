/*
 * Keeps the app alive as a foreground service with a persistent notification that reopens the
 * launcher activity when tapped. onCreate builds and posts the notification through
 * showNotification, which ends in startForeground. onDestroy takes the notification down again.
 * Clients bound in the same process get the service object itself through LocalBinder.
 */
package com.renvovan.rainbowchat.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.selsatec.android.NotificationHelper;
import com.renvovan.rainbowchat.MyApplication;
import com.renvovan.rainbowchat.http.logic.dto.RosterElementEntity;
import com.renvovan.rainbowchat.logic.launch.AppStart;

import droid.app.hp.work.R;

import java.text.MessageFormat;

/**
 * 前台常驻服务，启动后在通知栏显示应用通知。
 */
public class GeniusService extends Service {
	final static String TAG = GeniusService.class.getSimpleName();

	private NotificationManager mNM;

	@Override
	public void onCreate() {
		mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		//show在通知栏
		showNotification();
	}
	 
	@Override
	public void onDestroy() {
		// Passing true also removes the notification that showNotification posted with
		// startForeground.
		stopForeground(true);
		Log.d(TAG, "服务Destroy了哦！");
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}
	 
	/**
	 * Binder for clients in the same process; getService hands back the running instance, so
	 * callers call its methods directly without IPC.
	 */
	public class LocalBinder extends Binder {
		public GeniusService getService() {
			return GeniusService.this;
	    }
	}
	private final IBinder mBinder = new LocalBinder();
	 
	private void showNotification() {
        MyApplication app = MyApplication.getInstance(this);
        // A launcher-style intent aimed at AppStart; FLAG_ACTIVITY_REORDER_TO_FRONT brings an
        // existing instance forward instead of starting another one on top.
        Intent gotoLaunch = new Intent(Intent.ACTION_MAIN);
        gotoLaunch.addCategory(Intent.CATEGORY_LAUNCHER);
        gotoLaunch.setClass(this, AppStart.class);
        gotoLaunch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                gotoLaunch, 0);
        RosterElementEntity ree = app.getIMClientManager().getLocalUserInfo();

        // From API 26 a notification needs a channel that already exists, so the channel is
        // created before the notification is built; creating it again with the same id on each
        // start does no harm.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ID = "1";
            String CHANNEL_NAME = "channel_name";
            NotificationManager notificationManager = (NotificationManager) app.getSystemService(NOTIFICATION_SERVICE);
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }

        // The nickname, wrapped as " [name] ", is passed as the first MessageFormat argument of
        // the title resource; when there is no local user info, an empty string is passed instead.
        Notification n = NotificationHelper.NotificationCreator.createNotification(
                        app,
                        contentIntent,
                        MessageFormat.format(app.getString(R.string.app_notification_content_title), ree != null ? (" ["+ree.getNickname()+"] ") : ""),
                        app.getString(R.string.app_notification_content_text),
                        R.drawable.icon
                        );
	     
	    // The string resource id serves as the notification id, since startForeground needs a
	    // stable non-zero int.
	    startForeground(R.string.ident_genius_services_started, n);
	}
}
