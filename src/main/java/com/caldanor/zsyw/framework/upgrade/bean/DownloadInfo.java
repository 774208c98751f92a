package com.caldanor.zsyw.framework.upgrade.bean;

import com.j256.ormlite.field.DatabaseField;

/**
 * 多线程下载的进度记录：每个线程一行，按 url、threadId 查找
 */
public class DownloadInfo {
	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField
	private int threadId;
	/**
	 * This row holds the progress of one thread for one url.
	 */
	@DatabaseField
	private long compeleteSize;
	@DatabaseField
	private String url;
}
