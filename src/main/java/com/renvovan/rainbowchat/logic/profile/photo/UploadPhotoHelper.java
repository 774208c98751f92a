package com.renvovan.rainbowchat.logic.profile.photo;

import android.content.Context;
import android.os.Environment;

import com.renvovan.rainbowchat.MyApplication;

import java.io.File;

/**
 * 个人相册照片的本地目录和下载地址.
 */
public class UploadPhotoHelper
{
	/**
	 * 相册照片的本地存储目录（以"/"结尾），存储卡不可用时返回null.
	 */
	public static String getSendPhotoSavedDirHasSlash(Context context)
	{
		File sdcard = Environment.getExternalStorageDirectory();
		// When external storage is missing, null is returned and callers skip saving.
		if(sdcard != null && sdcard.exists())
			return sdcard.getAbsolutePath() + "/.rainbowchatx_pro/photo/";
		return null;
	}

	/**
	 * 相册照片的下载地址：BinaryDownloader?action=photo_d&user_uid=&file_name=
	 * （缩略图的文件名为“th_”加原文件名，由服务端在上传时生成）.
	 * 
	 * @return 未登录时返回null
	 */
	public static String getPhotoDownloadURL(Context context, String fileName)
	{
		// With no logged-in user, null is returned instead of a URL without a user_uid.
		if(MyApplication.getInstance(context).getIMClientManager().getLocalUserInfo() == null)
			return null;
		return MyApplication.BBONERAY_DOWNLOAD_CONTROLLER_URL_ROOT + "?action=photo_d"
				+ "&user_uid=" + MyApplication.getInstance(context).getIMClientManager().getLocalUserInfo().getUser_uid()
				+ "&file_name=" + fileName;
	}
}
