/*
 * Wraps one in-app broadcast that tells listeners to refresh a group's avatar cache. Receivers
 * register and unregister through LocalBroadcastManager with a filter for a single action. The
 * send method posts an intent with that action and the group id under the "gid" extra. Delivery
 * stays inside this app's process.
 */
package com.renvovan.rainbowchat.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * 
 * @ description 广播使用帮助类
 */
public class BroadcastToolKits {
	private final static String TAG = BroadcastToolKits.class.getSimpleName();
	
	/**
	 * Shared by register and send; the filter matches only intents whose action equals this string
	 * exactly.
	 */
	private static final String BC_ACTION_RESETGROUPAVATARCACHE =
			"__bc_action_resetgroupavatarcache__";

	/**
	 * 注册刷新群头像缓存的广播接收者
	 * @param mContext
	 * @param broadcastReceiver
     */
	public static void resetGroupAvatarCache_REGISTER(Context mContext, BroadcastReceiver broadcastReceiver) {
		// A null receiver is skipped silently, and registration errors are logged, not thrown.
		if (broadcastReceiver != null) {
			try {
				IntentFilter intentFilter = new IntentFilter();
				intentFilter.addAction(BC_ACTION_RESETGROUPAVATARCACHE);
				LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(mContext);
				localBroadcastManager.registerReceiver(broadcastReceiver, intentFilter);
			} catch (Exception e) {
				Log.w(TAG, e);
			}
		}
	}

	/**
	 * @param activity
	 * @description 注销相关广播
     */
	public static void resetGroupAvatarCache_UNREGISTER(Context activity, BroadcastReceiver mBcReceive) {
		// Must be passed the same receiver object that was registered, or nothing is removed.
		if (mBcReceive != null) {
			try {
				LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(activity);
				localBroadcastManager.unregisterReceiver(mBcReceive);
			} catch (Exception e) {
				Log.w(TAG, e);
			}
		}
	}

	/**
	 * 发送刷新群头像本地通知
	 * @param mContext
	 */
	public static void resetGroupAvatarCache_SEND(Context mContext, String groupId) {
		// A null groupId is still sent as is, and errors here are not caught, unlike in register
		// and unregister.
		Intent intent = new Intent(BC_ACTION_RESETGROUPAVATARCACHE);
		intent.putExtra("gid", groupId);
		LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(mContext);
		localBroadcastManager.sendBroadcast(intent);
	}
}
