package com.renvovan.rainbowchat.common.dto;

/**
 * 服务端返回的版本更新信息（由Gson从JSON解析得到，字段名即JSON键名）.
 */
public class AutoUpdateInfoFromServer
{
	/** 是否需要更新 */
	private boolean needUpdate = false;
	/** 服务端最新版本的版本号 */
	private int latestClientAPKVercionCode;
	/** 服务端最新版本APK文件大小（字节） */
	private long latestClientAPKFileSize;
	/** 服务端最新版本APK的下载地址 */
	private String latestClientAPKURL;

	/**
	 * Without a needUpdate key this stays false. Gson keeps the field initializer when the key is
	 * absent.
	 */
	public boolean isNeedUpdate()
	{
		return needUpdate;
	}

	public int getLatestClientAPKVercionCode()
	{
		return latestClientAPKVercionCode;
	}

	public long getLatestClientAPKFileSize()
	{
		return latestClientAPKFileSize;
	}

	public String getLatestClientAPKURL()
	{
		return latestClientAPKURL;
	}
}
