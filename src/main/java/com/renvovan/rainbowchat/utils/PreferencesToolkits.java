package com.renvovan.rainbowchat.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 聊天模块的本地设置（消息提示音开关等），保存在SharedPreferences中.
 */
public class PreferencesToolkits
{
	private final static String SHARED_PREFERENCES_NAME = "__rainbowchat_settings__";

	private final static String KEY_APP_MSG_TONE_OPEN = "__app_msg_tone_open__";
	private final static String KEY_GROUP_MSG_TONE_OPEN_PREFIX = "__group_msg_tone_open__";

	private static SharedPreferences getPreferences(Context context)
	{
		return context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * APP的新消息提示音是否开启（默认开启）.
	 */
	public static boolean isAPPMsgToneOpen(Context context)
	{
		// A missing key reads as true, so the tone stays on until it is explicitly set to false.
		return getPreferences(context).getBoolean(KEY_APP_MSG_TONE_OPEN, true);
	}

	public static void setAPPMsgToneOpen(Context context, boolean open)
	{
		// commit writes before returning.
		getPreferences(context).edit().putBoolean(KEY_APP_MSG_TONE_OPEN, open).commit();
	}

	/**
	 * 指定群（gid为"-1"时即世界频道）的新消息提示是否开启（默认开启，关闭即"免打扰"）.
	 */
	public static boolean isGroupMsgToneOpen(Context context, String gid)
	{
		// There is one key per group, made of the prefix plus gid; e.g. gid "-1" gives
		// "__group_msg_tone_open__-1". A null gid gives a key ending in "null".
		return getPreferences(context).getBoolean(KEY_GROUP_MSG_TONE_OPEN_PREFIX + gid, true);
	}

	public static void setGroupMsgToneOpen(Context context, boolean open, String gid)
	{
		getPreferences(context).edit().putBoolean(KEY_GROUP_MSG_TONE_OPEN_PREFIX + gid, open).commit();
	}
}
