/*
 * Posts status-bar notifications through the system NotificationManager. On Android O and later,
 * constructing the helper registers one channel whose id and name are both the app_name string.
 * sendNotification starts a fresh Notification.Builder and keeps it in a field. setTicker,
 * setProgress and isAutoCancel change that same builder, so they must follow sendNotification.
 * setNotifyId picks the id, and sendNotify posts the builder it is given. sendMessage is a
 * separate path that builds and posts a fixed notification with id 1 that opens MainActivity.
 */
package com.brivetia.hn_heyunwei.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;

import cn.melrora.R;

import com.brivetia.terminal20170418.component.main.MainActivity;
import com.renvovan.rainbowchat.MyApplication;

/**
 * <br/>
 * <br/>描述：通知工具类
 **/

public class NotificationHelper {
    /**
     * Obtained from the application object in init; notify and cancel calls all go through it.
     */
    public NotificationManager notificationManager;
    /**
     * Read from MyApplication.self when the class loads, so the application object must exist
     * before this class is first used.
     */
    private static String CHANNEL_ID = MyApplication.self.getString(R.string.app_name);
    private static String CHANNEL_NAME = MyApplication.self.getString(R.string.app_name);
    private static NotificationHelper notificationHelper;
    private NotificationChannel channel = null;
    private Context mContext;
    private Notification.Builder builder = null;
    /**
     * Id used by sendNotify. It stays 1 until setNotifyId changes it, so repeated sends replace
     * the same notification rather than stacking.
     */
    private int notifyId = 1;
    /**
     * The constructor registers the channel immediately. Creating a channel whose id already
     * exists does not reset the settings the user has changed.
     */
    public NotificationHelper() {
        init();
    }
    public static NotificationHelper getInstance() {
        if (notificationHelper == null) {
            notificationHelper = new NotificationHelper();
        }
        return notificationHelper;
    }

    public void init() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Default importance lets these notifications make sound but not appear as heads-up
            // pop-ups.
            channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
            channel.enableLights(false);
            channel.setLightColor(Color.GREEN);
            //是否在桌面icon右上角展示小红点
            channel.setShowBadge(false);
        }
        // Fetched on every SDK level; channel creation is gated again because channel stays null
        // below O.
        notificationManager = (NotificationManager) MyApplication.self.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Each call replaces the shared builder, so later setTicker, setProgress and isAutoCancel
     * calls change only this newest one. The id argument is a drawable resource used for both the
     * small icon and the decoded large icon.
     */
    public Notification.Builder sendNotification(Context mContext,String title, String Content, int id, Intent intent) {
        this.mContext = MyApplication.self;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new Notification.Builder(mContext, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(mContext);
        }
        builder.setContentTitle(title);
        builder.setContentText(Content);
        builder.setSmallIcon(id);
        builder.setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), id));
        builder.setWhen(System.currentTimeMillis());
        if (intent != null) {
            // 设置PendingIntent
            PendingIntent pi = PendingIntent.getActivity(mContext, 1, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            builder.setContentIntent(pi);
        }
        return builder;
    }

    /**
     * Must come after sendNotification, because the builder field starts as null.
     */
    public Notification.Builder setTicker(String text) {
        builder.setTicker(text);
        return builder;
    }

    /**
     * Shows a determinate bar; for example, setProgress(100, 30) draws it 30 percent full.
     */
    public Notification.Builder setProgress(int max, int progress) {
        builder.setProgress(max, progress, false);
        return builder;
    }

    public Notification.Builder isAutoCancel(boolean flag) {
        builder.setAutoCancel(flag);
        return builder;
    }

    /**
     * Returns the builder unchanged so calls can be chained; the new id takes effect only on the
     * next sendNotify.
     */
    public Notification.Builder setNotifyId(int id) {
        this.notifyId = id;
        return builder;
    }
    /**
     * 取消通知
     *
     * @param id
     */
    public void cancelNotify(int id) {
        // Removes the notification posted under the given id, whatever notifyId currently holds.
        notificationManager.cancel(id);
    }

    /**
     * 取消所有的通知
     */
    public void cancelNotifyAll() {
        notificationManager.cancelAll();
    }

    /**
     * Builds the builder passed in, which need not be the stored one, and posts it under notifyId,
     * replacing any notification already shown with that id.
     */
    public void sendNotify(Notification.Builder builder) {
        Notification notify = null;
        if (Build.VERSION.SDK_INT >= 16 && builder != null) {
            notify = builder.build();
        }
        notificationManager.notify(notifyId, notify);
    }
    /**
     * 发送通知
     *
     * @param context
     */
    public String sendMessage(Context context) {
        // 定义一个NotificationManager管理器
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context
                .NOTIFICATION_SERVICE);
        // 图标
        int icon = droid.app.hp.work.R.mipmap.ic_launcher;
        long when = System.currentTimeMillis();
        Notification.Builder builder = new Notification.Builder(context);
        // 设置小图标
        builder.setSmallIcon(icon);
        // 设置通知标题
        builder.setContentTitle("新增工单");
        // 设置通知内容
        builder.setContentText("这是消息通过通知栏的内容");
        Notification notification = null;
        if (Build.VERSION.SDK_INT >= 16) {
            notification = builder.build();
        }
        // Sound, vibration and lights are set on the built Notification's public fields rather
        // than through the builder.
        notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS;
        // 点击通知栏后会自动消失
        notification.flags = Notification.FLAG_AUTO_CANCEL;

        notification.when = System.currentTimeMillis();
        //PendingIntent 跳转到另外一个activity
        Intent notificationIntent = new Intent(context, MainActivity.class);
        // Shares request code 1 and FLAG_CANCEL_CURRENT with sendNotification, so a matching
        // earlier PendingIntent is cancelled and replaced.
        PendingIntent contentIntent = PendingIntent.getActivity(context,
                1,
                notificationIntent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        notification.contentIntent = contentIntent;
        // 发送通知
        mNotificationManager.notify(1, notification);
        // Returns the same constant text on every call.
        return "NEWS!";
    }
}
