package com.renvovan.rainbowchat.network.http.bigfile;

import android.content.Context;

import java.util.HashMap;
import java.util.Observer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 大文件上传管理器：在后台线程中依次执行上传任务（以文件MD5为任务id），并持有界面的“文件状态变化”观察者.
 */
public class BigFileUploadManager
{
	/** 上传任务依次执行 */
	private ExecutorService executor = Executors.newSingleThreadExecutor();
	/** 已加入的任务（key为任务id，即文件MD5） */
	private HashMap<String, BigFileUploadTask> tasks = new HashMap<String, BigFileUploadTask>();
	/** 文件上传状态变化的观察者（由当前的聊天界面设置） */
	private Observer fileStatusChangedObserver = null;

	/**
	 * @param context 应用上下文（任务的回调在UI线程进行，不需要持有它）
	 */
	public BigFileUploadManager(Context context)
	{
	}

	/**
	 * 指定MD5的文件是否正在（或等待）上传.
	 */
	public synchronized boolean isUploading(String fileMd5)
	{
		// Finished tasks stay in the map. This returns false for them, since only INIT and
		// UPLOADING count.
		BigFileUploadTask t = tasks.get(fileMd5);
		return t != null && (t.getUploadStatus() == BigFileUploadTask.UPLOAD_STATUS_INIT
				|| t.getUploadStatus() == BigFileUploadTask.UPLOAD_STATUS_UPLOADING);
	}

	/**
	 * 加入一个上传任务（排队执行）.
	 */
	public synchronized void addUploadTask(BigFileUploadTask task)
	{
		// Adding a second task with the same MD5 replaces the map entry. The earlier task stays
		// queued and still runs. The single-thread executor runs tasks one at a time in the order
		// they were added.
		tasks.put(task.getId(), task);
		executor.execute(task);
	}

	public Observer getFileStatusChangedObserver()
	{
		return fileStatusChangedObserver;
	}

	public void setFileStatusChangedObserver(Observer fileStatusChangedObserver)
	{
		// Only one observer is held. Setting a new one replaces the previous one.
		this.fileStatusChangedObserver = fileStatusChangedObserver;
	}
}
