/*
 * Static helpers for voice message files: building and parsing file names that carry the duration,
 * finding the local save directory, and building the download URL. processVoiceUpload resolves the
 * file from a directory chosen by its flag and rejects files over 1MB. It then starts
 * VoiceUploadAsync with four arguments in a fixed order. The task's Boolean result is mapped back
 * to the caller's SendStatusSecondaryResult through afterSucess or afterFaild.
 */
package com.renvovan.rainbowchat.logic.chat_friend.sendvoice;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.selsatec.android.widget.DataLoadingAsyncTask;
import com.selsatec.android.widget.WidgetUtils;
import com.renvovan.rainbowchat.MyApplication;
import com.renvovan.rainbowchat.http.logic.dto.RosterElementEntity;
import com.renvovan.rainbowchat.logic.chat_friend.meta.ChatMsgEntity;
import com.renvovan.rainbowchat.logic.profile.voice.UploadPVoiceHelper;
import com.renvovan.rainbowchat.network.http.HttpFileUploadHelper;

import droid.app.hp.work.R;

import java.io.File;
import java.util.HashMap;

/**
 * 发送语音留言时的一些公用辅助方法。
 * <p>
 * 本类的存在，主要是因为有一部分公用代码被多个类共用，出于代码可读性和
 * 最小化冗余的目的，将这部分代码提炼出来，形成一个公共类。
 */
public class SendVoiceHelper
{
	private final static String TAG = SendVoiceHelper.class.getSimpleName();

	/** 留言语音临时文件名的前缀（区分是正式的语音文件还是临时的录制音文件时用到） */
	public final static String TEMP_VOICE_FILE_NAME_PREFIX = "temp_";
	/** 用于保存录制语音消息为文件时允许的最低时长（单位：毫秒） */
	public final static long MIN_DURATION_FOR_SEND = 1;
	/** 用于保存录制语音消息为文件时允许的最大时长（单位：毫秒） */
	public final static long MAX_DURATION_FOR_SEND = 60 * 1000;

	/** 目前生成的录音文件保存1小时的设定 */
	public final static long MAX_TIME_FOR_OLD_VOICE_FILE = 1000 * 60 * 60;

	/**
	 * 以指定的文件名（不含扩展名）构造语音文件的文件名。
	 *
	 * @param timeStamp 语音文件名称（不含扩展名）
	 * @return 生成好的语音文件名，如：“xxxxxxxxx.amr”，参数为null时返回null
	 */
	public static String constructVoiceFileName(String timeStamp)
	{
		if(timeStamp == null)
		{
			Log.w(TAG, "无效的参数：fileNameNoExt == null!");
			return null;
		}

		return timeStamp+".amr";
	}

	/**
	 * 以指定的参数构造语音消息文件名。
	 * <p>
	 * 注意：通过本方式构造的文件名是能够使用{@link #getDurationFromVoiceFileName(String)}方法获取语音时长的。
	 * 功能、目的、作用同{@link #constructVoiceFileName(String)}方法相同。
	 *
	 * @param duration 语音时长（单位：毫秒）
	 * @param fileNameNoExt 用于保存录制语音消息文件名称（不含扩展名）
	 * @return 生成好的语音文件名，如：“时长_xxxxxxxxx.amr”，fileNameNoExt为null时返回null
	 */
	public static String constructVoiceFileName(long duration, String fileNameNoExt)
	{
		if(fileNameNoExt == null)
		{
			Log.w(TAG, "无效的参数：fileNameNoExt == null!");
			return null;
		}

		// For duration 5300 and name "abc", the result is "5300_abc.amr".
		// getDurationFromVoiceFileName reads back the part before the first underscore.
		return String.valueOf((duration)) + "_" + fileNameNoExt +".amr";
	}

	/**
	 * 通过本方法构造的语音文件名，提取语音时长（单位：秒）。
	 * <p>
	 * 注意：只有那些通过{@link #constructVoiceFileName(long, String)}方法构造的文件名才能使用此方法正常获取时长时间。
	 *
	 * @param voiceFileName 消息的语音消息文件名称
	 * @return voiceFileName非null且合法时返回提取的时长时间（单位：秒），否则返回0
	 */
	public static int getDurationFromVoiceFileName(String voiceFileName)
	{
		int duration = 0;

		if(voiceFileName != null && voiceFileName.contains("_"))
		{
			// Takes the text before the first underscore. For "5300_abc.amr" that is "5300".
			String fn = voiceFileName.substring(0, voiceFileName.indexOf("_"));

			try
			{
				// Integer division truncates milliseconds to whole seconds, so 5300 becomes 5. A
				// prefix that is not a number throws, the exception is swallowed, and the method
				// returns 0.
				duration = (int)(Long.parseLong(fn)/1000);
			}
			catch (Exception e) {}
		}
		return  duration;
	}

	/**
	 * 获取本地发送的录制语音留言时用到的存储目录（以"/"结尾）。
	 *
	 * @param context 配合 {@link MyApplication#getInstance(Context)}使用
	 * @return 存储卡不可用时返回null
	 * @see #getSendVoiceSavedDir(Context)
	 */
	public static String getSendVoiceSavedDirHasSlash(Context context)
	{
		String dir = getSendVoiceSavedDir(context);
		// A null directory stays null rather than becoming "null/".
		return dir==null?null:dir+"/";
	}

	/**
	 * 获取本地发送的录制语音留言时用到的存储目录。
	 *
	 * @param context 配合 {@link MyApplication#getInstance(Context)}使用
	 * @return 存储卡不可用时返回null
	 * @see #getSendVoiceSavedDirHasSlash(Context)
	 */
	public static String getSendVoiceSavedDir(Context context)
	{
		File sdcard = Environment.getExternalStorageDirectory();
		// This is a hidden folder path under the external storage root, with no trailing slash.
		// getSendVoiceSavedDirHasSlash adds the slash.
		if(sdcard != null && sdcard.exists())
			return sdcard.getAbsolutePath()+"/.rainbowchatx_pro/voice";
		return null;
	}

	/**
	 * 获语音留言文件下载URL。
	 *
	 * @return 文件下载的HTTP的URL，当自身未登陆时return null
	 * */
	public static String getVoiceDownloadURL(Context context, String voiceFileName, boolean needDump)
	{
		String fileURL = null;
		// A URL is built only while a local user is logged in. Otherwise the method returns null.
		if(MyApplication.getInstance(context).getIMClientManager().getLocalUserInfo() != null)
		{
			// The query carries action, user_uid, file_name and need_dump in that order. needDump
			// is sent as "1" or "0".
			fileURL = MyApplication.BBONERAY_DOWNLOAD_CONTROLLER_URL_ROOT // 公共文件下载服务端接口
    				+"?action=voice_d"
    				+"&user_uid="+MyApplication.getInstance(context).getIMClientManager().getLocalUserInfo().getUser_uid()
    				+"&file_name="+voiceFileName
    				+"&need_dump="+(needDump?"1":"0");
		}
		return fileURL;
	}
	
	/**
	 * 语音留言文件上传工作实际实现（由于个人资料中的语音留言同样要复用本方法，所以加了参数控制）。
	 * @param voiceFileName 要上传的语音留言文件名
	 * @param result 本方法的上传结果回调
	 * @param usedForUploadProfilePVoice 是否为上传个人资料的语音留言，true表示是，否则为false
	 */
	public static void processVoiceUpload(final Context context, String voiceFileName, final ChatMsgEntity.SendStatusSecondaryResult result, final boolean usedForUploadProfilePVoice)
	{
		// processing() is reported before any check, so failure callbacks below always follow it.
		if(result != null)
			result.processing();

		if(voiceFileName == null)
		{
			Log.d(TAG, "【SendVoice】要上传的语音留言文件名居然是null!");
			if(result != null)
				result.processFaild();
			return;
		}

		try
		{
			// The profile flag chooses which helper supplies the directory. The file name is
			// appended directly, which relies on that directory string ending in "/".
			final File fileOfVoice = new File((usedForUploadProfilePVoice?
												// 上传个人资料的语音留言时：
												UploadPVoiceHelper.getSendVoiceSavedDirHasSlash(context)
											  :
												// 上传消息语音留言时：
												SendVoiceHelper.getSendVoiceSavedDirHasSlash(context))
					+ voiceFileName);

	    	// 进文件尺寸限制检查
	    	try
	    	{
	    		long fileSize = fileOfVoice.length();

	    		// 个人资料语音和消息语音的允许上限相同：1MB
	    		long maxSize = 1048576L;
    			// 1048576 bytes is 1024 * 1024. A file of exactly 1048576 bytes passes, and one
    			// byte more is rejected with a toast and processFaild.
    			if(fileSize > maxSize)
    			{
    				WidgetUtils.showToast(context, context.getString(R.string.chat_sendvoice_voice_is_so_big), WidgetUtils.ToastType.WARN);
    				Log.e(TAG, "【SendVoice】要发送的语音留言大小大于"+maxSize+"字节，上传（到服务端）没有继续！");
    				if(result != null)
    					result.processFaild();
		    		return;
    			}
	    	}
	    	// 尺寸检查中出现异常时只记录日志，不阻止后续上传
	    	catch (Exception e)
	    	{Log.e(TAG, "【SendVoice】尝试将音留言临时文件数据读取出来时出错了，"+e.getMessage()+"，上传将不能继续！", e);}

			RosterElementEntity localUser = MyApplication.getInstance(context).getIMClientManager().getLocalUserInfo();

	    	// 日志
			Log.d(TAG, "【SendVoice】========================filePath="+fileOfVoice.getAbsolutePath());

			// The upload task starts only when a local user exists.
			if(localUser != null)
			{
		    	// The context is cast to Activity, so callers must pass an Activity. A
		    	// ClassCastException here is caught below and reported as processFaild. The
		    	// execute arguments are, in order, file name, user uid, absolute path and server
		    	// URL, which is the order doInBackground unpacks.
		    	new VoiceUploadAsync((Activity)context){
					@Override
					protected void afterSucess() {
						if(result != null)
							result.processOk();
					}
					@Override
					protected void afterFaild() {
						if(result != null)
							result.processFaild();
					}
		    	}.execute(
		            voiceFileName,
		            localUser.getUser_uid(),
		            fileOfVoice.getAbsolutePath(),
		            usedForUploadProfilePVoice?
							// 上传个人资料的语音留言时：
							MyApplication.MY$VOICE_UPLOAD_CONTROLLER_URL_ROOT // 上传个人语音时的服务端接口
						  :
							// 上传消息语音留言时：
							MyApplication.VOICE$MSG_UPLOAD_CONTROLLER_URL_ROOT  // 聊天时上传语音时的服务端接口
		    	);
			}
		}
		catch (Exception e)
		{
			// Any exception from path building onward is reported as a failed upload.
			if(result != null)
				result.processFaild();

			Log.e(TAG, "【SendVoice】出错了。", e);
		}
	}

    /** 异步语音文件上传实现. */
	private static abstract class VoiceUploadAsync extends DataLoadingAsyncTask<Object, Integer, Boolean>
	{
		public VoiceUploadAsync(Activity parentActivity)
		{super(parentActivity, false);}

		@Override
		protected Boolean doInBackground(Object... params)
		{
			Boolean result = Boolean.FALSE;
			// Anything other than exactly four parameters leaves the result FALSE, which
			// onPostExecuteImpl turns into afterFaild.
			if(params != null && params.length == 4)
			{
				String fileName = (String)params[0];
				String localUserUid = (String)params[1];
				String filePath = (String)params[2];
				String serverURL = (String)params[3];
				if(fileName != null && localUserUid != null && filePath != null && serverURL != null)
				{
					// user_uid and file_name travel with the upload as request properties, beside
					// the file at filePath.
					HashMap<String, String> requestProperties  = new HashMap<String, String>();
					requestProperties.put("user_uid", localUserUid);
					requestProperties.put("file_name", fileName);

					// The upload helper's Boolean is returned directly as the task result.
					return HttpFileUploadHelper.uploadFile(filePath, fileName, serverURL, requestProperties);
				}
				else
					Log.e(VoiceUploadAsync.class.getSimpleName(), "无效的参数：fileName="+fileName+", localUserUid="+localUserUid+", filePath="+filePath+", serverURL="+serverURL);
			}
			else
				Log.e(VoiceUploadAsync.class.getSimpleName(), "无效的参数个数："+(params!=null?params.length:0));

			return result;
		}

		@Override
		protected void onPostExecuteImpl(Object taskResult)
		{
			// A null result calls neither callback, so the caller's result hears nothing after
			// processing().
			if(taskResult != null)
			{
				Boolean result = (Boolean)taskResult;

				if(result)
				{
					afterSucess();
				}
				else
				{
					afterFaild();
				}
			}
		}

		/**
		 * These are implemented in processVoiceUpload to forward to processOk or processFaild.
		 */
		protected abstract void afterSucess();

		protected abstract void afterFaild();
	}
}
