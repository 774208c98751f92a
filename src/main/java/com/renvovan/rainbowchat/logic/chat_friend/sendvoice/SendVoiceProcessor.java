/*
 * Turns a finished voice recording into a chat message. beforeSend first checks that the temp file
 * exists and is long enough. renameUseMD5 then reads the whole file, hashes it through
 * getTempFileMD5 and renames it in its own directory to a name built from the duration and the
 * hash. The new file name reaches doSend through an Observer that renameUseMD5 calls before
 * beforeSend returns, so processedFileName is set by the time it is read. Only when preparation
 * succeeds does doSend play the send prompt and pass the name, with a fresh fingerprint, to the
 * friend, stranger or group chat helper that usedFor selects.
 */
package com.renvovan.rainbowchat.logic.chat_friend.sendvoice;

import android.content.Context;
import android.util.Log;

import com.selsatec.android.widget.WidgetUtils;
import com.selsatec.epc.common.file.FileHelper;
import com.renvovan.rainbowchat.logic.chat_friend.utils.ChatDataHelper;
import com.renvovan.rainbowchat.logic.chat_friend.utils.PromtHelper;
import com.renvovan.rainbowchat.logic.chat_group.utils.GChatDataHelper;
import com.renvovan.rainbowchat.logic.chat_guest.utils.TChatDataHelper;

import droid.app.hp.work.R;

import java.io.File;
import java.util.Observable;
import java.util.Observer;

import net.openmob.mobileimsdk.server.protocal.Protocal;

public class SendVoiceProcessor
{
	private static final String TAG = SendVoiceProcessor.class.getSimpleName();

	private Context context = null;
	private String tempVoicePath = null;
	private String friendUid = null;
	private String usedFor = "";
	/**
	 * Recording length in milliseconds; beforeSend divides it by 1000 to compare it with a minimum
	 * given in seconds.
	 */
	private long duration = 0;
	// 保存处理完毕后的文件的文件名（不含路径）
	private String processedFileName = null;

	/**
	 * 用作语音消息发送处理的类。
	 *
	 * @param context
	 * @param usedFor chat要发送语音的用途：“0”给好友发送，“2”给群发送，“1”给陌生人发送
	 * @param friendUid （chat用途：0、2时，本参数代表好友的uid或群的gid）
	 * @param tempVoicePath
	 * @param duration
	 */
	public SendVoiceProcessor(Context context, String usedFor
			, String friendUid, String tempVoicePath, long duration)
	{
		this.context = context;
		this.usedFor = usedFor;
		this.friendUid = friendUid;
		this.tempVoicePath = tempVoicePath;
		this.duration = duration;
	}

	public  void doSend()
	{
		// 发送前必须的处理
		boolean beforeSendOK = beforeSend(context, tempVoicePath, duration, 1, new Observer()
		{
			@Override
			public void update(Observable o, Object arg)
			{
				// Runs synchronously inside renameUseMD5 with the renamed file's bare name, no
				// directory, so this field is filled before beforeSend returns true.
				processedFileName = (String)arg;
			}
		});

		// On failure the user has already seen a toast from beforeSend, so nothing more happens
		// here.
		if(beforeSendOK)
		{
			// 将语音插入将要发送的用户的聊天界面，同时调用发送方法将消息真正发送出去
			// 先播放【嘟～嘟～】的声音提示
			PromtHelper.voiceSendPromt(context);

			// A new fingerprint is made for each message and handed to the chat helper together
			// with the file name.
			String fingerPring = Protocal.genFingerPrint();

			// A usedFor other than "0", "1" or "2" matches no branch: the prompt has already
			// played, but no message item is added.
			if("0".equals(usedFor)) {
				ChatDataHelper.addMsgItemToChat_TO_VOICE(context, friendUid, processedFileName, fingerPring);
			}
			else if("1".equals(usedFor)) {
				TChatDataHelper.addMsgItemToChat_TO_VOICE(context, friendUid, processedFileName, fingerPring);
			}
			else if("2".equals(usedFor)) {
				GChatDataHelper.addMsgItemToChat_TO_VOICE(context, friendUid, processedFileName, fingerPring);
			}
		}
	}


	/**
	 * 语音发送前需要进行的处理.
	 * <p>
	 * 发送前主要处理是将录到的临时语音文件名进行重命名，以便把文件名变成：
	 * 时长-文件md5码的格式.
	 *
	 * @param context
	 * @param tempVoicePath
	 * @param duration
	 * @param MIN_DURATION_FOR_SEND
	 * @param notifyObserverAfterSucess
	 * @return true表示一切就绪，否则就需要放弃本次文件消息的发送
	 */
	public static boolean beforeSend(Context context, String tempVoicePath, long duration
			, long MIN_DURATION_FOR_SEND, Observer notifyObserverAfterSucess)
	{
		// Each check returns false at its first failure, after showing its own toast; only a
		// successful rename sets this to true.
		boolean sucess = false;

		try
		{
			if(tempVoicePath == null || (!new File(tempVoicePath).exists()))
			{
				Log.w(TAG, "【SendVoice】要发送的声音文件"+tempVoicePath+"不存在，本地发送没有继续！");
				WidgetUtils.showToast(context
						, context.getString(R.string.chat_sendvoice_voice_file_not_exists)
						, WidgetUtils.ToastType.INFO);
				return false;
			}

			// 首先检查录音的时长（本次发送前开发者自定义的最小录音时长检查，
			// 目的是防止误让用户在点击发送时语音录音太短没有任何语音内容）
			if(duration/1000<MIN_DURATION_FOR_SEND)
			{
				// Integer division truncates. With a minimum of 1, a 999 ms recording gives 0 and
				// is rejected, while 1500 ms gives 1 and passes.
				Log.w(TAG, "【SendVoice】要发送的声音文件"+tempVoicePath+""
						+"时长太短duration="+duration+"毫秒(MIN=1秒)，本地发送没有继续！");
				WidgetUtils.showToast(context
						, context.getString(R.string.chat_sendvoice_voice_is_small)
						, WidgetUtils.ToastType.INFO);
				return false;
			}

			// 之后只需要文件重写命名即可
			boolean renameOk = renameUseMD5(new File(tempVoicePath), duration, notifyObserverAfterSucess);
			// The rename has already called the observer, so on success the caller holds the new
			// name.
			if(renameOk)
			{
				Log.d(TAG, "【SendVoice】要发送的声音文件重命名完成.");

				sucess = true;
			}
			else
			{
				Log.e(TAG, "【SendVoice】要发送的声音文件重命名失败！");
				WidgetUtils.showToast(context
						, context.getString(R.string.chat_sendvoice_voice_rename_faild)
						, WidgetUtils.ToastType.INFO);
			}
		}
		catch (Exception e)
		{
			// Any unexpected exception ends in a toast and a false result rather than propagating
			// to the caller.
			Log.e(TAG, "【SendVoice】声音文件发送前处理的过程中出错了！", e);
			WidgetUtils.showToast(context
					, context.getString(R.string.chat_sendvoice_voice_send_faild)
					, WidgetUtils.ToastType.INFO);
		}

		return sucess;
	}

	/**
	 * 将语音文件按照 “语音时长-md5码.语音扩展名”这样格式重命名。
	 *
	 * @param tempFileSavedPath
	 * @param durationOfVoice
	 * @param notifyObserverAfterSucess
	 * @return
	 */
	public static boolean renameUseMD5(File tempFileSavedPath, long durationOfVoice, Observer notifyObserverAfterSucess)
	{
		boolean sucess = false;
		File fileAfterRename = null;

		try
		{
			// The whole file is loaded into memory to hash it, which is why OutOfMemoryError is
			// caught separately below.
			byte[] fileDataTemp = FileHelper.readFileWithBytes(tempFileSavedPath);
			if(fileDataTemp != null)
			{
				String fileNameTemp = getTempFileMD5(fileDataTemp);
				// A null read result or a null hash leaves sucess false, and nothing is logged
				// here.
				if(fileNameTemp != null)
				{
					String fileNameUsedMd5 = SendVoiceHelper.constructVoiceFileName(durationOfVoice, fileNameTemp);

					try
					{
						// The target stays in the temp file's directory; only the name changes.
						fileAfterRename = new File(tempFileSavedPath.getParent()+ "/" + fileNameUsedMd5);

						tempFileSavedPath.renameTo(fileAfterRename);

						if(notifyObserverAfterSucess != null)
						{
							// Only the file name is passed, not the full path, and the Observable
							// argument is null.
							notifyObserverAfterSucess.update(null, fileAfterRename.getName());
						}

						sucess = true;
					}
					catch (Exception e)
					{
						Log.e(TAG, "【SendVoice】将临时文件"+tempFileSavedPath+"重命名失败了，上传将不能继续！", e);

						// On failure, a target file that was already created is removed; errors
						// from delete are ignored.
						if(fileAfterRename != null)
						{
							try
							{
								fileAfterRename.delete();
							}
							catch (Exception ex)
							{}
						}
					}
				}
			}
		}
		catch (OutOfMemoryError oe)
		{
			Log.e(TAG, "【SendVoice】将声音文件数据读取到内存时内存溢出了，上传没有继续！", oe);
		}
		catch (Exception e)
		{
			Log.e(TAG, "【SendVoice】尝试将声音临时文件数据读取出来时出错了，"+e.getMessage()+"，上传将不能继续！", e);
		}

		return sucess;
	}

	/**
	 * 用来计算临时文件的md5码以便重命名出在永久缓存中的文件名。
	 *
	 * @param fileData
	 * @return
	 */
	private static String getTempFileMD5(byte[] fileData)
	{
		String md5Code = null;

		try
		{
			// Returns null instead of throwing, which renameUseMD5 treats as an ordinary failure.
			md5Code = FileHelper.getFileMD5(fileData);
		}
		catch (Exception e)
		{
			Log.w(TAG, "【SendVoice】计算MD5码时出错了，"+e.getMessage(), e);
			md5Code = null;
		}

		return md5Code;
	}
}
