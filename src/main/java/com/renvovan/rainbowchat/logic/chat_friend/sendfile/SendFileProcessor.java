/*
 * Sends a local file to a friend or a group as a chat message. doSend first checks the file with
 * beforeSend, then computes its MD5 in a background task that shows a loading dialog. Back on the
 * UI thread, it refuses a file whose upload is already running, adds a placeholder message row and
 * starts the chunked upload through SendFileHelper. The real file message is sent only from the
 * Observer given to that upload, after success, and it reuses the placeholder row's fingerprint.
 */
package com.renvovan.rainbowchat.logic.chat_friend.sendfile;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.selsatec.android.widget.DataLoadingAsyncTask;
import com.selsatec.android.widget.WidgetUtils;
import com.selsatec.epc.common.util.CommonUtils;
import com.renvovan.rainbowchat.MyApplication;
import com.renvovan.rainbowchat.logic.chat_friend.meta.ChatMsgEntity;
import com.renvovan.rainbowchat.logic.chat_friend.meta.FileMeta;
import com.renvovan.rainbowchat.logic.chat_friend.utils.ChatDataHelper;
import com.renvovan.rainbowchat.logic.chat_friend.utils.MessageHelper;
import com.renvovan.rainbowchat.logic.chat_group.utils.GChatDataHelper;
import com.renvovan.rainbowchat.logic.chat_group.utils.GMessageHelper;
import com.renvovan.rainbowchat.network.http.bigfile.BigFileUploadManager;
import com.renvovan.rainbowchat.utils.ToolKits;

import java.io.File;
import java.util.Observable;
import java.util.Observer;

import net.openmob.mobileimsdk.server.protocal.Protocal;

public class SendFileProcessor
{
	private static final String TAG = SendFileProcessor.class.getSimpleName();

	private Context context = null;
	private String filePath = null;
	private String friendUid = null;
	/**
	 * "0" selects one-to-one chat and "2" group chat, and with "2" friendUid goes unchanged to the
	 * group helpers. Any other value adds no chat row, and the success callback sends nothing.
	 */
	private String usedFor = "";

	public SendFileProcessor(Context context, String usedFor, String friendUid, String filePath)
	{
		this.context = context;
		this.usedFor = usedFor;
		this.friendUid = friendUid;
		this.filePath = filePath;
	}
	
	public void doSend()
	{
		boolean beforeSendOK = this.beforeSend();
		if(beforeSendOK)
		{
			final File f = new File(this.filePath);

			// 开启一个异步线程，用来计算文件的MD5（可能比较大，计算耗时）
			new DataLoadingAsyncTask<String, Integer, String>(context, "文件准备中，请稍候..")
			{
				@Override
				protected String doInBackground(String... params)
				{
					try{
						// Hashing can take long for big files, hence the background thread. On an
						// exception null is returned, which onPostExecuteImpl turns into the
						// MD5-failed toast.
						return ToolKits.getFileMD5(filePath);
					}
					catch (Exception e)
					{
						Log.w(TAG, e);
						return null;
					}
				}
				@Override
				protected void onPostExecuteImpl(Object result)
				{
					if(result != null && result instanceof String)
					{
						String fileMD5 = (String)result;
						String fileName = f.getName();
						long fileLength = f.length();

						BigFileUploadManager um = MyApplication.getInstance(context).getBigFileUploadManager();
						// Duplicates are checked by MD5 before any chat row is added, so resending
						// a file already in transit only shows a toast.
						if(um != null && um.isUploading(fileMD5)){
							Log.d(TAG, "【大文件上传】要上传大文件："+filePath+"， 已存在相同的上传任务，本次任务没有继续！");
							WidgetUtils.showToast(context, "文件"+fileName+"已经在发送中，无需重复发送！", WidgetUtils.ToastType.INFO);
						}
						else {
							// 文件上传完成前，文件消息还不能发送，这里只先加入到聊天列表中
							ChatMsgEntity cme = null;
							// 消息指纹
							String fingerPring = Protocal.genFingerPrint();

							// fingerPring is given both to the placeholder row and, later, to the
							// sent message, which ties the two together.
							if ("0".equals(usedFor)) {
								cme = ChatDataHelper.addMsgItemToChat_TO_FILE(context, friendUid, fileName, fileMD5, fileLength, filePath, fingerPring);
							}
							else if ("2".equals(usedFor)) {
								cme = GChatDataHelper.addMsgItemToChat_TO_FILE(context, friendUid, fileName, fileMD5, fileLength, filePath, fingerPring);
							}

							// 大文件上传结束后，消息处理回调
							final String fileMD51 = fileMD5;
							// Runs when the upload succeeds, including when the server already
							// held the file. It builds FileMeta from name, MD5 and length. context
							// is cast to Activity, so doSend needs an Activity context for this
							// send to work.
							Observer observerForFileUploadProcessOK = new Observer() {
								@Override
								public void update(Observable observable, Object data) {
									// 构造文件消息体
									FileMeta fm = new FileMeta(fileName, fileMD5, fileLength, null);

									// 发送文件消息给对方
									if ("0".equals(usedFor)) {
										MessageHelper.sendFileMessageAsync( (Activity) context, friendUid, fm, fingerPring, null);
									}
									// 群聊
									else if ("2".equals(usedFor)) {
										GMessageHelper.sendFileMessageAsync((Activity) context, friendUid, fm, fingerPring, null);
									}
								}
							};

							// 后台开启文件上传任务（文件上传完成后再发送文件消息）
							SendFileHelper.processBigFileUpload(context, f.getName(), filePath, fileMD51, cme, observerForFileUploadProcessOK);
						}
					}
					else{
						WidgetUtils.showToast(context, "文件的MD5码计算失败，发送已被取消！", WidgetUtils.ToastType.WARN);
					}
				}
			}.execute();
		}
	}
	
	/**
	 * 本文件发送前的工作：检查是否允许当前文件的发送。
	 * 
	 * @return true表示本文件可以发往接收方，否则不允许发送
	 */
	public boolean beforeSend()
	{
		boolean sucess = false;
		
		try
		{
			// beforeSend returns false at the first failed check: the path exists, is not a
			// directory, and has a size within limits.
			File f = new File(this.filePath);
			// 文件不存在，发送被终止
			if(this.filePath == null || !f.exists()) 
			{
				Log.w(TAG, "【SendFile】"+"要发送的文件"+this.filePath+"不存在，本地发送没有继续！");
				WidgetUtils.showToast(context, "文件不存在，发送已被取消！", WidgetUtils.ToastType.WARN);
				return false;
			}
			// 不是文件，发送被终止
			if(f.isDirectory()) 
			{
				Log.w(TAG, "【SendFile】"+"要发送的"+this.filePath+"不是文件，本地发送没有继续！");
				WidgetUtils.showToast(context, "不是文件，发送已被取消！", WidgetUtils.ToastType.WARN);
				return false;
			}
			// 超出允许的最大文件大小限制或为空文件
			else if(f.length() > 26214400L || f.length() <= 0)
			{
				// 26214400 bytes is 25 × 1024 × 1024 (25 MB), and 2.62144E07 in the dialog is the
				// same limit as a double for display. Zero-byte files are rejected by this same
				// branch.
				Log.w(TAG, "【SendFile】"+"要发送的文件"+this.filePath+"大小非法，(MAX=26214400字节)，本地发送没有继续！");
				WidgetUtils.showWithDialog(context, "文件超限提示", "文件过大，当前允许最大发送"+CommonUtils.getConvenientFileSize(2.62144E07, 0)+"的文件，本次发送已取消！");
				return false;
			}
			
			sucess = true;
		}
		catch(Exception e)
		{
			// Any exception during the checks is logged and shown as a toast, and beforeSend
			// returns false.
			Log.e(TAG, "【SendFile】"+"文件发送前的检查过程中出错了！", e);
			WidgetUtils.showToast(context, "文件发送失败，请重试！", WidgetUtils.ToastType.INFO);
		}
		
		return sucess;
	}
}
