/*
 * Starts the upload of a chosen file for a chat message, and maps file extensions to icon
 * resources. processBigFileUpload first asks the app-wide upload manager whether a task for the
 * same MD5 is already running. If not, it asks the server in a background task how much of that
 * file it already holds. It then either reports success at once or queues a chunked upload task
 * that starts at the right chunk. Every outcome goes through one listener, which writes status and
 * progress into the ChatMsgEntity, notifies the manager's file-status observer and, on success,
 * calls the caller's Observer.
 */
package com.renvovan.rainbowchat.logic.chat_friend.sendfile;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.selsatec.android.widget.WidgetUtils;
import com.selsatec.epc.common.file.FileHelper;
import com.selsatec.epc.common.util.CommonUtils;
import com.selsatec.framework.dto.DataFromServer;
import com.leon.lfilepickerlibrary.LFilePicker;
import com.renvovan.rainbowchat.MyApplication;
import com.renvovan.rainbowchat.http.logic.dto.RosterElementEntity;
import com.renvovan.rainbowchat.logic.chat_friend.meta.ChatMsgEntity;
import com.renvovan.rainbowchat.network.http.HttpRestHelper;
import com.renvovan.rainbowchat.network.http.bigfile.BigFileUploadManager;
import com.renvovan.rainbowchat.network.http.bigfile.BigFileUploadTask;
import com.renvovan.rainbowchat.network.http.bigfile.BigFileUploadTaskListener;

import droid.app.hp.work.R;

import java.util.Observer;

/**
 * 大文件发送的辅助处理类。
 *
 */
public class SendFileHelper {
	public static final String TAG = SendFileHelper.class.getSimpleName();

	/** 从用户选择文件的activity返回时的请求值 */
	public final static int CHOOSE_FILE_RESULT_FROM_ACTIVITY = 999;

	public SendFileHelper() {}

	/**
	 * Opens the picker in single-selection mode; the picked file comes back to the given activity
	 * under request code CHOOSE_FILE_RESULT_FROM_ACTIVITY (999), so that activity must check for
	 * this code.
	 */
	public static void openFileChooser(Activity contextFrom)
	{
		new LFilePicker()
				.withActivity(contextFrom)
				.withRequestCode(CHOOSE_FILE_RESULT_FROM_ACTIVITY)
				.withMutilyMode(false)
				.start();
	}

	/**
	 * 启动文件的上传异步任务。
	 *
	 * @param context 上下文
	 * @param fileName 本地文件名
	 * @param filePath 本地文件全路径
	 * @param fileMd5 文件的MD5值
	 * @param cme {@link ChatMsgEntity}引用，因为上传任务需要通过这个引用来更新UI
	 * @param observerForFileUploadProcessOK 本参数不为null则表示需要在文件上传处理完成后处理该参数中的更新操作
	 */
	public static void processBigFileUpload(final Context context, final String fileName , final String filePath
			, final String fileMd5, final ChatMsgEntity cme, final Observer observerForFileUploadProcessOK)
	{
		// The listener holds cme, so every outcome below, including the early failures, is written
		// into that same chat entity. The anonymous subclass supplies the success hook, which
		// calls the caller's Observer with two null arguments, or does nothing when no Observer
		// was given.
		BigFileUploadTaskListenerForChat utl = new BigFileUploadTaskListenerForChat(context, cme) {
			@Override
			protected void notificateFileUploaedSucessObserver(){
				if (observerForFileUploadProcessOK != null) {
					observerForFileUploadProcessOK.update(null, null);
				}
			}
		};

		// 拿到接入框架中封装好的大文件上传管理器
		final BigFileUploadManager um = MyApplication.getInstance(context).getBigFileUploadManager();
		// With no manager nothing can be queued; the final else marks the message failed and asks
		// the user to restart the app.
		if(um != null) {
			// 这里先验证 当前是否正在上传，如果真在上传则本次上传就不要继续了
			if(um.isUploading(fileMd5)){
				Log.w(TAG, "【大文件上传】要上传大文件："+filePath+"， 已存在相同的上传任务，本次任务没有继续！");

				// A running task for the same MD5 counts as a failure for this message and leaves
				// the running task alone; -1 fills the error code and chunk numbers because no
				// chunk was involved.
				utl.onError(fileName, fileMd5, filePath, -1, -1, -1);
			}
			else if (filePath != null && fileName != null && fileMd5 != null){
				// The local user's uid is needed for the server query; without a logged-in user
				// the message is marked failed.
				final RosterElementEntity localUser = MyApplication.getInstance(context).getIMClientManager().getLocalUserInfo();
				if(localUser != null){
					AsyncTask<String, Integer, DataFromServer> task;
					(task = new AsyncTask<String, Integer, DataFromServer>(){
						// doInBackground runs the HTTP query off the UI thread, while
						// onPostExecute runs on the UI thread, so all listener calls below update
						// the entity and observers from there.
						@Override
						protected DataFromServer doInBackground(String... params)
						{
							// 从服务端查询该文件是否已存在（包括那些文件块是否存在，哪些不存在等）
							DataFromServer d = HttpRestHelper.queryBigFileInfoFromServer(fileMd5, localUser.getUser_uid());
							return d;
						}
						@Override
						protected void onPostExecute(DataFromServer dfs)
						{
							// A null result, an unsuccessful response or a null return value each
							// end in onError; only a successful response with a body is parsed.
							if(dfs != null && dfs.isSuccess()){
								// 服务端程序成功返回，那就再通过解析它来拿到返回的文件信息
								if(dfs.getReturnValue() != null) {
									JSONObject ret = HttpRestHelper.parseBigFileInfoFromServer((String)dfs.getReturnValue());
									// retCode "1" means the server already holds the whole file,
									// so nothing is sent and success is reported with -1 chunk
									// values. "2" means some chunks exist, and any other value
									// uploads from chunk 1.
									String retCode = ret.getString("retCode");
									String chunkCountInServer = ret.getString("chunkCount");

									// "1"：服务端已有完整文件
									if("1".equals(retCode)){
										utl.onUploadSuccess(fileName, fileMd5, filePath, -1, -1);
									}
									else{
										int bigFileIndex = 1;
										// "2"：服务端已有部分分块，从已有分块数处续传
										if("2".equals(retCode)) {
											// chunkCount is parsed as an int with 1 as the
											// fallback value; for example, chunkCount "3" sends 3
											// to setChunck below.
											bigFileIndex = CommonUtils.getIntValue(chunkCountInServer, 1);
										}

										if (um != null) {
											// 将本次文件加入到上传队列中去
											BigFileUploadTask.Builder ub = new BigFileUploadTask.Builder();
											ub.setFileName(fileName);
											// The task id is the same MD5 that isUploading was
											// asked about above.
											ub.setId(fileMd5);
											ub.setUrl(MyApplication.BIG_FILE_UPLOADER_CONTROLLER_URL_ROOT);
											ub.setFilePath(filePath);
											ub.setChunck(bigFileIndex);
											ub.setFileMd5(fileMd5);
											// The manager reports progress, success and errors for
											// this task through utl.
											ub.setListener(utl);
											um.addUploadTask(ub.build());
										} else {
											utl.onError(fileName, fileMd5, filePath, -1, -1, -1);
										}
									}
								}
								else {
									utl.onError(fileName, fileMd5, filePath, -1, -1, -1);
								}
							}
							else {
								Log.w(TAG, "【大文件上传】从服务端查询该文件的信息失败了，原因是："+(dfs != null ? dfs.getReturnValue() : null)+"，本次任务没有继续！（filePath="+filePath+", fileName="+fileName+", fileMd5="+fileMd5+"）");
								utl.onError(fileName, fileMd5, filePath, -1, -1, -1);
							}
						}
					}).execute();
				}
				else {
					utl.onError(fileName, fileMd5, filePath, -1, -1, -1);
				}
			}
			else{
				Log.w(TAG, "【大文件上传】相关参数不能为空，本次上传取消（filePath="+filePath+", fileName="+fileName+", fileMd5="+fileMd5+"）!");
				// Reached when name, path or MD5 is null; the message is marked failed and no
				// server query is made.
				utl.onError(fileName, fileMd5, filePath, -1, -1, -1);
			}
		}
		else{
			utl.onError(fileName, fileMd5, filePath, -1, -1, -1);
			WidgetUtils.showWithDialog(context, "提示", "文件上传失败，请重启APP后再试！");
		}
	}
	
	/**
	 * 本例程专用于：MyApplication大文件上传实现后。chatting界面中的大文件上传处理实现。
	 *
	 */
	private static abstract class BigFileUploadTaskListenerForChat implements BigFileUploadTaskListener
	{
		/**
		 * Used only to reach the upload manager again when status changes must be announced.
		 */
		private Context context = null;
		/**
		 * The chat-list entity whose status and progress fields this listener writes; the list
		 * reads them when the status observer fires.
		 */
		private ChatMsgEntity entityInChatListView = null;
		
		public BigFileUploadTaskListenerForChat(Context context, ChatMsgEntity entityInChatListView)
		{
			this.context = context;
			this.entityInChatListView = entityInChatListView;
		}
		
		/**
		 * 监听某个大文件的上传过程(监听上传进度和上传完成情况)。
		 * 
		 * @param fileName 不为空
		 * @param fileMd5 不为空
		 * @param fileFullPath 不为空
		 * @param percent 范围[0-100]，即该文件的进度百分比
		 * @param chunck 第n个分块
		 * @param chuncks 分块总数
		 */
		@Override
		public void onUploading(final String fileName, final String fileMd5, final String fileFullPath, final int percent, final int chunck, final int chuncks) {
			// The log shows chunck-1 as the done count; chunk 3 of 10 at 25% logs "[2/10]-%25".
			Log.w(TAG, "【大文件上传-onUploading-["+(chunck-1)+"/"+chuncks+"]-%"+percent+"】"+fileName+",上传进度："+percent);

			// Secondary status codes set in this class: 2 while uploading, 3 when done, 4 on
			// failure; the progress field carries the 0–100 percentage.
			entityInChatListView.setSendStatusSecondary(2);
			entityInChatListView.setSendStatusSecondaryProgress(percent);

			// 通知订阅者（本方法将会自动调起观察者中的处理代码）
			this.notificateStatusChangedObserver(fileName, fileMd5, fileFullPath);
		}

		/**
		 * 某个大文件上传成功。
		 *
		 * @param fileName 不为空
		 * @param fileMd5 不为空
		 * @param fileFullPath 不为空
		 * @param chunck 第n个分块
		 * @param chuncks 分块总数
		 */
		@Override
		public void onUploadSuccess(final String fileName, final String fileMd5, final String fileFullPath, final int chunck, final int chuncks) {
			// Progress is forced to 100 even when no chunk was sent (the retCode "1" path). The
			// status observer fires before the caller's hook, so the row shows completion before
			// the file message goes out.
			entityInChatListView.setSendStatusSecondary(3);
			entityInChatListView.setSendStatusSecondaryProgress(100);
			// 通知订阅者（本方法将会自动调起观察者中的处理代码）
			this.notificateStatusChangedObserver(fileName, fileMd5, fileFullPath);
			// 上传完成，现在开始发送真正的消息了
			this.notificateFileUploaedSucessObserver();
		}

		/**
		 * 某个大文件的上传失败。
		 *
		 * @param fileName 不为空
		 * @param fileMd5  不为空
		 * @param fileFullPath 不为空
		 * @param errorCode 错误码
		 * @param chunck 第n个分块
		 * @param chuncks 分块总数
		 */
		@Override
		public void onError(final String fileName, final String fileMd5, final String fileFullPath, final int errorCode, final int chunck, final int chuncks) {
			entityInChatListView.setSendStatusSecondary(4);
			// Besides the upload status, the primary send status becomes 2, so the row shows the
			// whole message as failed. Progress keeps its last value.
			entityInChatListView.setSendStatus(2);//失败时，还要设置第一状态为Error
			
			// 通知订阅者（本方法将会自动调起观察者中的处理代码）
			this.notificateStatusChangedObserver(fileName, fileMd5, fileFullPath);
		}

		/**
		 * 某个大文件的上传暂停。
		 *
		 * @param fileName 不为空
		 * @param fileMd5  不为空
		 * @param fileFullPath 不为空
		 * @param chunck 第n个分块
		 * @param chuncks 分块总数
		 */
		@Override
		public void onPause(final String fileName, final String fileMd5, final String fileFullPath, final int chunck, final int chuncks){
		}
		
		private void notificateStatusChangedObserver(String fileName, String fileMd5, String fileFullPath)
		{
			// It is called from onError even on the path where getBigFileUploadManager() returned
			// null, in which case no observer is notified.
			BigFileUploadManager um = MyApplication.getInstance(context).getBigFileUploadManager();
			// The manager is looked up again on each call rather than kept. The observer gets a
			// null Observable and a three-element array {fileName, fileMd5, fileFullPath}.
			Observer fileStatusChangedObserver = um != null ? um.getFileStatusChangedObserver() : null;
			if(fileStatusChangedObserver != null)
			{
				// 通知订阅者（本Observer将会自动调起观察者中的处理代码）
				fileStatusChangedObserver.update(null, new Object[]{fileName, fileMd5, fileFullPath});
			}
		}
		
		/**
		 * 当前文件文件上传完成，子类可以实现它先后做一些UI层相关的刷新操作。
		 */
		protected abstract void notificateFileUploaedSucessObserver();
	}
	
	/**
	 * 获取文件图标。
	 * 
	 * @param fileName 文件名
	 * @return 该种文件对应的文件类型图标
	 */
	public static int getFileIconDrawableId(String fileName)
	{
		// The unknown-type icon is returned when the extension is null or matches none of the
		// cases below.
		int fileIconDrawable = R.drawable.file_type_unknow;
		
		String fileExtName = FileHelper.getFileExName(fileName);
		if(fileExtName != null)
		{
			// Lowercasing makes matching case-insensitive, so an extension of "PDF" becomes "pdf"
			// and gets the PDF icon.
			fileExtName = fileExtName.toLowerCase();
			if("xls".equals(fileExtName) || "xlsx".equals(fileExtName))
			{
				fileIconDrawable = R.drawable.file_type_excel;
			}
			else if("gif".equals(fileExtName))
			{
				fileIconDrawable = R.drawable.file_type_gif;
			}
			else if("html".equals(fileExtName) || "htm".equals(fileExtName))
			{
				fileIconDrawable = R.drawable.file_type_html;
			}
			else if("jpg".equals(fileExtName) || "jpeg".equals(fileExtName))
			{
				fileIconDrawable = R.drawable.file_type_jpg;
			}
			else if("mp4".equals(fileExtName))
			{
				fileIconDrawable = R.drawable.file_type_mp4;
			}
			else if("pdf".equals(fileExtName))
			{
				fileIconDrawable = R.drawable.file_type_pdf;
			}
			else if("png".equals(fileExtName))
			{
				fileIconDrawable = R.drawable.file_type_png;
			}
			else if("ppt".equals(fileExtName) || "pptx".equals(fileExtName))
			{
				fileIconDrawable = R.drawable.file_type_ppt;
			}
			else if("rar".equals(fileExtName))
			{
				fileIconDrawable = R.drawable.file_type_rar;
			}
			else if("txt".equals(fileExtName))
			{
				fileIconDrawable = R.drawable.file_type_txt;
			}
			else if("apk".equals(fileExtName))
			{
				fileIconDrawable = R.drawable.file_type_apk;
			}
			else if("doc".equals(fileExtName) || "docx".equals(fileExtName))
			{
				fileIconDrawable = R.drawable.file_type_word;
			}
			else if("zip".equals(fileExtName) || "7z".equals(fileExtName) || "gz".equals(fileExtName) || "tar".equals(fileExtName))
			{
				// zip, 7z, gz and tar all share one archive icon.
				fileIconDrawable = R.drawable.file_type_zip;
			}
		}
		
		return fileIconDrawable;
	}
	
}
