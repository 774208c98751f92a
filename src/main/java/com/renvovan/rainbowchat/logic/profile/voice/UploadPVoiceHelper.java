/*
 * Holds the fixed limits and paths for personal voice recording: a maximum and minimum recording
 * length, the name prefix and age threshold for temporary recordings, the external-storage folder
 * for recordings, and the download address of a stored voice file. Every member is static, so
 * callers use it without an instance. The folder methods return null when the storage root is
 * missing, and the URL method returns null when no local user info is present.
 */
package com.renvovan.rainbowchat.logic.profile.voice;

import android.content.Context;
import android.os.Environment;

import com.renvovan.rainbowchat.Const;
import com.renvovan.rainbowchat.MyApplication;

import java.io.File;

/**
 * 个人语音(PVoice)文件上传相关的常量和工具类.
 */
public class UploadPVoiceHelper
{
	private static final String TAG = UploadPVoiceHelper.class.getSimpleName();

	/** 最大录音时长(超过时长将强制停止录制). 单位：毫秒（ms） */
	public static final long MAX_DURATION_FOR_SEND = 1000 * 60;
	/** 启动发送消息前时长不能太小(防止意外发送) */
	public static final long MIN_DURATION_FOR_SEND = 1;

	/** 录音时产生的临时音频文件的文件名前缀 */
	public final static String TEMP_VOICE_FILE_NAME_PREFIX = "temp_";

	/** 最大异常语音文件的存储时长（毫秒/ms） */
	public final static long MAX_TIME_FOR_OLD_VOICE_FILE = 3600000;

	/**
	 * 返回手机SDcard中存放个人语音文件的目录，路径末尾带“/”.
	 *
	 * @param context 当前使用的Context对象
	 * @return SDcard根目录+"/.rainbowchatx_pro/pvoice/"，存储不可用时返回null
	 */
	public static String getSendVoiceSavedDirHasSlash(Context context)
	{
		final String path = getSendVoiceSavedDir(context);
		// Appends the slash only to a non-null path, so a missing-storage null passes straight
		// through to the caller.
		return  path == null? null : path+"/";
	}

	/**
	 * 返回手机SDcard中存放个人语音文件的目录.
	 * <p>
	 * 特别注意：本方法返回的文件路径上不带“/”.
	 *
	 * @param context 当前使用的Context对象
	 * @return SDcard根目录+"/.rainbowchatx_pro/pvoice"，存储不可用时返回null
	 */
	public static String getSendVoiceSavedDir(Context context)
	{
		File sdcardPath = Environment.getExternalStorageDirectory();

		// 存储空间不可获取时返回null
		if(sdcardPath != null && sdcardPath.exists())
		{

			String dir = sdcardPath.getAbsolutePath();

			Const _const = MyApplication.getInstance(context)._const;

			// The folder is fixed under the storage root, e.g. a root of /sdcard gives
			// /sdcard/.rainbowchatx_pro/pvoice.
			return dir + "/.rainbowchatx_pro/pvoice";
		}
		return null;
	}

	/**
	 * 获取个人语音文件的下载地址.
	 * <p>
	 * 地址中包含当前登录用户的user_uid、文件名（带扩展名）及action=pvoice_d（告诉服务端这是pvoice的下载操作）.
	 *
	 * @param file_name 个人语音文件名, 例如：1415419657282_10_7.aac
	 * @return 完整的个人语音下载地址，用户未登录时返回null
	 */
	public static String getVoiceDownloadURL(Context context, String file_name)
	{
		// Stays null unless the local user info check below succeeds, so callers must handle a
		// null URL.
		String url = null;
		// 用户未登录时无法拼出有效的url
		if (MyApplication.getInstance(context).getIMClientManager().getLocalUserInfo() != null)
			url = MyApplication.BBONERAY_DOWNLOAD_CONTROLLER_URL_ROOT + "?action=pvoice_d" + "&user_uid="
					+ MyApplication.getInstance(context).getIMClientManager().getLocalUserInfo().getUser_uid()
					+ "&file_name=" + file_name;
		return url;
	}

}
