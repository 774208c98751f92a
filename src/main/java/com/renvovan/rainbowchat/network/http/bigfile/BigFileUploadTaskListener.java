package com.renvovan.rainbowchat.network.http.bigfile;

/**
 * 大文件（分块）上传过程的监听者（在UI线程回调）.
 */
public interface BigFileUploadTaskListener
{
	/**
	 * 上传中（每上传完一个分块）.
	 * 
	 * @param percent 进度百分比[0-100]
	 * @param chunck 当前分块（从1开始）
	 * @param chuncks 分块总数
	 */
	void onUploading(String fileName, String fileMd5, String fileFullPath, int percent, int chunck, int chuncks);

	/** 全部分块上传成功 */
	void onUploadSuccess(String fileName, String fileMd5, String fileFullPath, int chunck, int chuncks);

	/** 上传失败 */
	void onError(String fileName, String fileMd5, String fileFullPath, int errorCode, int chunck, int chuncks);

	/** 上传暂停 */
	void onPause(String fileName, String fileMd5, String fileFullPath, int chunck, int chuncks);
}
