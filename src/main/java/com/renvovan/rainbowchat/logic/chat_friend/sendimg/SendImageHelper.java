package com.renvovan.rainbowchat.logic.chat_friend.sendimg;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import com.renvovan.rainbowchat.MyApplication;
import com.renvovan.rainbowchat.http.logic.dto.RosterElementEntity;
import com.renvovan.rainbowchat.logic.chat_friend.meta.ChatMsgEntity;
import com.renvovan.rainbowchat.logic.profile.photo.UploadPhotoHelper;
import com.renvovan.rainbowchat.network.http.HttpFileUploadHelper;

import java.io.File;
import java.util.HashMap;

/**
 * 发送图片消息时的公用辅助方法：本地目录、文件名、下载地址和上传.
 */
public class SendImageHelper
{
	private final static String TAG = SendImageHelper.class.getSimpleName();

	/**
	 * 以图片文件的MD5构造文件名，如“xxxxxxxx.jpg”.
	 */
	public static String constructImageFileName(String fileMd5)
	{
		// The name comes only from the MD5, e.g. "abc123" gives "abc123.jpg". Identical image
		// content always maps to the same local and server file name.
		return fileMd5 + ".jpg";
	}

	/**
	 * 发送和收到的聊天图片的本地存储目录（以"/"结尾），存储卡不可用时返回null.
	 */
	public static String getSendPicSavedDirHasSlash(Context context)
	{
		String dir = getSendPicSavedDir(context);
		// Null is passed through so callers can test one value; appending first would turn a
		// missing directory into the string "null/".
		return dir == null ? null : dir + "/";
	}

	/**
	 * 发送和收到的聊天图片的本地存储目录，存储卡不可用时返回null.
	 */
	public static String getSendPicSavedDir(Context context)
	{
		File sdcard = Environment.getExternalStorageDirectory();
		// Only checks that the storage root exists. The img directory itself is not created here,
		// so writers must call mkdirs first.
		if(sdcard != null && sdcard.exists())
			return sdcard.getAbsolutePath() + "/.rainbowchatx_pro/img";
		return null;
	}

	/**
	 * 聊天图片的下载地址：BinaryDownloader?action=image_d&user_uid=&file_name=&need_dump=
	 * （缩略图的文件名为“th_”加原文件名，由服务端在上传时生成）.
	 * 
	 * @param needDump 是否要求服务端下载后删除该文件（"1"/"0"）
	 * @return 未登录时返回null
	 */
	public static String getImageDownloadURL(Context context, String imageFileName, boolean needDump)
	{
		RosterElementEntity localUser = MyApplication.getInstance(context).getIMClientManager().getLocalUserInfo();
		if(localUser == null)
			return null;
		// Values are appended as given. The thumbnail is fetched by passing "th_" plus the file
		// name as imageFileName.
		return MyApplication.BBONERAY_DOWNLOAD_CONTROLLER_URL_ROOT
				+ "?action=image_d"
				+ "&user_uid=" + localUser.getUser_uid()
				+ "&file_name=" + imageFileName
				+ "&need_dump=" + (needDump ? "1" : "0");
	}

	/**
	 * 异步上传图片文件（聊天图片上传到MsgImageUploader，个人相册照片上传到MyPhotoUploder），
	 * 过程通过result回调.
	 * 
	 * @param imageFileName 图片文件名（文件在对应的本地目录中）
	 * @param usedForUploadProfilePhoto true表示上传个人相册照片，否则为聊天图片
	 */
	public static void processImageUpload(Context context, String imageFileName, final ChatMsgEntity.SendStatusSecondaryResult result, boolean usedForUploadProfilePhoto)
	{
		// processing() is called before any check, so every failure path below still follows a
		// processing() call.
		if(result != null)
			result.processing();

		RosterElementEntity localUser = MyApplication.getInstance(context).getIMClientManager().getLocalUserInfo();
		String dir = usedForUploadProfilePhoto ? UploadPhotoHelper.getSendPhotoSavedDirHasSlash(context) : getSendPicSavedDirHasSlash(context);
		// A failed check is reported through processFaild() synchronously on the calling thread,
		// and no task is started.
		if(imageFileName == null || localUser == null || dir == null)
		{
			Log.w(TAG, "【SendPic】无法上传图片：imageFileName=" + imageFileName + ", localUser=" + localUser + ", dir=" + dir);
			if(result != null)
				result.processFaild();
			return;
		}

		final String filePath = dir + imageFileName;
		final String fileName = imageFileName;
		final String url = usedForUploadProfilePhoto ? MyApplication.MY$PHOTO_UPLOAD_CONTROLLER_URL_ROOT : MyApplication.MSG$IMG_UPLOAD_CONTROLLER_URL_ROOT;
		final HashMap<String, String> props = new HashMap<String, String>();
		props.put("user_uid", localUser.getUser_uid());
		props.put("file_name", imageFileName);

		// The upload runs on a background thread. onPostExecute delivers the result callbacks on
		// the UI thread.
		new AsyncTask<Object, Integer, Boolean>()
		{
			@Override
			protected Boolean doInBackground(Object... params)
			{
				return HttpFileUploadHelper.uploadFile(filePath, fileName, url, props);
			}

			@Override
			protected void onPostExecute(Boolean ok)
			{
				if(result != null)
				{
					// A null result is treated as failure, not just false.
					if(ok != null && ok)
						result.processOk();
					else
						result.processFaild();
				}
			}
		}.execute();
	}
}
