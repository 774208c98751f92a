package com.renvovan.rainbowchat.logic.chat_friend.meta;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

/**
 * 登录时随登录信息一起提交给服务端的客户端设备信息（由fastjson按getter序列化）.
 */
public class BusinessIntelligence
{
	private String deviceModel;
	private String osVersion;
	private int screenWidth;
	private int screenHeight;
	private String appVersionName;

	public BusinessIntelligence(Context context)
	{
		// E.g. manufacturer and model joined by one space.
		this.deviceModel = Build.MANUFACTURER + " " + Build.MODEL;
		this.osVersion = "Android " + Build.VERSION.RELEASE;
		// Pixel size in the current orientation, so width and height swap when the device is
		// rotated.
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		this.screenWidth = dm.widthPixels;
		this.screenHeight = dm.heightPixels;
		try
		{
			this.appVersionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		}
		catch (Exception e)
		{
			this.appVersionName = null;
		}
	}

	public String getDeviceModel()
	{
		return deviceModel;
	}

	public String getOsVersion()
	{
		return osVersion;
	}

	public int getScreenWidth()
	{
		return screenWidth;
	}

	public int getScreenHeight()
	{
		return screenHeight;
	}

	public String getAppVersionName()
	{
		return appVersionName;
	}
}
