/*
 * Manages user avatar images stored as files named uid_md5.jpg in one shared folder on external
 * storage, builds server download URLs for them, and uploads a new avatar. Lookup and deletion
 * both take the folder from getUserAvatarSavedDir, list every file in it, and treat the text
 * before the first underscore as the owning uid, so the naming from getUserCachedAvatarFileName is
 * what ties a file to a user. showAvatarImage and getUserCachedAvatarBitmap build on
 * getUserCachedAvatar, which picks the newest matching file. AvatarUploadAsync sends a file with
 * the uid and name as form fields on a background thread, then hands the temporary bitmap to a
 * subclass on success or recycles it on failure.
 */
package com.renvovan.rainbowchat.logic.more.avatar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import com.apkfuns.logutils.LogUtils;
import com.selsatec.android.BitmapHelper;
import com.selsatec.android.IntentFactory;
import com.selsatec.android.widget.DataLoadingAsyncTask;
import com.selsatec.android.widget.WidgetUtils;
import com.renvovan.rainbowchat.Const;
import com.renvovan.rainbowchat.MyApplication;
import com.renvovan.rainbowchat.network.http.HttpFileUploadHelper;

import droid.app.hp.work.R;

import java.io.File;
import java.util.HashMap;
import java.util.Observer;

/**
 * 虹聊用户头像相关逻辑处理Helper类。
 * <br>
 * 主要的功能包括：
 * <ul>
 * 	<li>查看/获取本地缓存头像</li>
 *  <li>获取服务器端头像的下载地址</li>
 *  <li>针对本地缓存头像数据进行文件缓存与删除操作</li>
 *  <li>上传头像</li>
 * </ul>
 * */
public class AvatarHelper {
	/**
	 * Tag for the android Log warning, debug and error messages in this class.
	 */
	private final static String TAG = AvatarHelper.class.getSimpleName();
	
	/**
	 * Exactly one outcome happens per call: the newest cached avatar of uid opens in an image
	 * viewer, or, with nothing cached, the observer is notified, or, without an observer, an info
	 * toast is shown.
	 */
	public static void showAvatarImage(Activity parentActivity, String uid, Observer observerIfNoAvatar) {
		File fileOfUserAvatar = getUserCachedAvatar(parentActivity, uid);
		
		if(fileOfUserAvatar != null) {	
			parentActivity.startActivity(IntentFactory.createImageViewActivityIntent_fromFile(parentActivity, fileOfUserAvatar.getAbsolutePath()));
		}
		else {
			// 没取到本地用户头像时，交由观察者处理，没有观察者则提示
			if(observerIfNoAvatar != null) {
				// Both arguments are null, so the observer gets only the signal that no avatar was
				// found, with no source or data.
				observerIfNoAvatar.update(null, null);
			}
			else {
				WidgetUtils.showToast(parentActivity, parentActivity.getString(R.string.user_info_avatar_image_not_exists), WidgetUtils.ToastType.INFO);
			}
		}
	}
	
	/**
	 * 获取用户缓存的头像文件名。
	 * <br>
	 * 文件名格式为：uid_md5.jpg。
	 * 	
	 * @param uid 用户的uid
	 * @param md5ForCachedAvatar 头像内容对应的md5指纹
	 * @return 头像文件名，如果参数无效，返回null
	 * @see com.renvovan.rainbowchat.logic.more.avatar.AvatarHelper#getUserAvatarSavedDir(Context)
	 * */
	public static String getUserCachedAvatarFileName(String uid, String md5ForCachedAvatar) {
		// Both parts are required; uid "1000" and md5 "abc" give "1000_abc.jpg", whose first
		// underscore later separates the uid again in lookup and deletion.
		if(uid != null && md5ForCachedAvatar != null) {
			return uid+"_"+md5ForCachedAvatar+".jpg";
		}
		else {
			Log.w(TAG, "\u65e0\u6548\u7684\u53c2\u6570\uff1auid == null || md5ForCachedAvatar == null!");
			return null;
		}
	}
	
	/**
	 * 获取用户头像图片在服务器端的下载地址，并要求服务器端强制下载（enforceDawnload=1）。
	 *
	 * @param context 上下文
	 * @param userUid 用户的UID
	 * @return 服务器端头像图片下载地址
	 * */
	public static String getUserAvatarDownloadURL(Context context, String userUid) {
		// No md5 and a forced download, so the URL ends with &enforceDawnload=1 and has no
		// user_local_cached_avatar parameter.
		return getUserAvatarDownloadURL(context, userUid, null, true);
	}
	
	/**
	 * 获取用户头像图片在服务器端的下载地址，不要求服务器端强制下载（enforceDawnload=0）。
	 * <p>
	 * 参数agentUserLocalCachedAvatarFileMD5举例说明：头像文件名格式如下：
	 * <br>
	 * “1_d215e23ed630a662cf3ae3ed8443e7ae.jpg”
	 * <br>
	 * 本参数实际填入的内容就是d215e23ed630a662cf3ae3ed8443e7ae部分
	 * 
	 * @param context 上下文
	 * @param userUid 用户的UID
	 * @param agentUserLocalCachedAvatarFileMD5 用户本地头像对应的头像md5指纹，为null时不附加到地址中
	 * @return 服务器端头像图片下载地址
	 * @see #getUserCachedAvatarFileName(String, String)
	 * @see #getUserAvatarDownloadURL(Context, String)
	 * @see #getUserAvatarDownloadURL(Context, String, String, boolean)
	 * */
	public static String getUserAvatarDownloadURL(Context context, String userUid, String agentUserLocalCachedAvatarFileMD5) {
		// Always sends enforceDawnload=0, with the given md5 appended only when it is not null.
		return getUserAvatarDownloadURL(context, userUid, agentUserLocalCachedAvatarFileMD5, false);
	}
	
	/**
	 * 获取用户头像图片在服务器端下载地址。
	 *
	 * @param context 上下文
	 * @param userUid 用户的UID
	 * @param agentUserLocalCachedAvatarFileMD5 用户本地头像对应的头像md5指纹，为null时不附加到地址中
	 * @param enforceDawnload 是否强制服务器下载最新头像数据
	 * @return 服务器端头像图片下载地址
	 * @see #getUserCachedAvatarFileName(String, String)
	 * @see #getUserAvatarDownloadURL(Context, String)
	 * @see #getUserAvatarDownloadURL(Context, String, String)
	 * */
	private static String getUserAvatarDownloadURL(Context context, String userUid, String agentUserLocalCachedAvatarFileMD5, boolean enforceDawnload) {
		// For uid 7, md5 abc and no forcing this gives
		// ROOT?action=ad&user_uid=7&user_local_cached_avatar=abc&enforceDawnload=0, where ROOT is
		// the configured controller address.
		String s = MyApplication.AVATAR_DOWNLOAD_CONTROLLER_URL_ROOT+"?action=ad&user_uid="+userUid
				+(agentUserLocalCachedAvatarFileMD5 == null ? "":"&user_local_cached_avatar="+agentUserLocalCachedAvatarFileMD5)
				+"&enforceDawnload="+(enforceDawnload?"1":"0")
				;
		LogUtils.d("\u5934\u50cf\u5730\u5740 = "+s);
		return s;
	}
	
	/**
	  	* 获取用户的头像文件保存在手机存储上的根目录，最后带“/”。
	 * <br>
	 * 例如：“/mnt/sdcard/.rainbowchatx_pro/avatar/”，外部请务必判断其是否为null哦。
	 * 
	 * @param context 上下文
	 * @return 获取用户的头像文件保存的目录路径，最后带“/”，返回null表示失败
	 * @see #getUserAvatarSavedDir(Context)
	 * */
	public static String getUserAvatarSavedDirHasSlash(Context context) {
		String savePath = getUserAvatarSavedDir(context);
		// Keeps a failed lookup as null instead of producing the text "null/".
		return savePath == null ? null : savePath+"/";
	}
	
	
	/**
	 * 获取用户的头像文件保存在手机存储上的根目录。
	 * <br>
	 * 例如：“/mnt/sdcard/.rainbowchatx_pro/avatar”，外部请务必判断其是否为null哦。
	 * 
	 * @param context 上下文
	 * @return 获取用户的头像文件保存的目录路径，返回null表示失败
	 * @see #getUserAvatarSavedDirHasSlash(Context)
	 * */
	public static String getUserAvatarSavedDir(Context context) {
		String savePath = null;
		// Null is returned when the external storage root is missing or does not exist; the avatar
		// folder itself is neither checked nor created here, so callers test exists() before
		// listing it.
		File fileSDCardRoot = Environment.getExternalStorageDirectory();
		if(fileSDCardRoot != null && fileSDCardRoot.exists()) { 
			String strSDCardRootPath = fileSDCardRoot.getAbsolutePath(); 
			Const _const = MyApplication.getInstance(context)._const;
			savePath = strSDCardRootPath+"/.rainbowchatx_pro/avatar";
		}
		return savePath;
	}
	
	/**
	 * 删除指定用户的本地头像缓存文件。
	 * 
	 * @param context 上下文
	 * @param userUid 要删除头像缓存的用户uid
	 * @param localCachedAvatarFileMD5ToSkip 不删除的头像文件名，为null时删除该用户所有头像缓存
	 */
	public static void deleteUserAvatar(Context context,  String userUid, String localCachedAvatarFileMD5ToSkip) {
		// 用户头像缓存的保存在 根目录
		String strTmp = getUserAvatarSavedDir(context);
		// 头像缓存的保存在 缓存目录
		File fileDir = strTmp == null ? null : new File(strTmp);
		
		// With no storage or no folder nothing is deleted, and only this case is logged; an empty
		// folder ends silently below.
		if(fileDir != null && fileDir.exists()) {
	    	// 遍历缓存目录下所有的头像文件
			File[] files = fileDir.listFiles();
			
			if(files != null && files.length > 0) {
				// Every file in the shared folder is checked, because avatars of all users live
				// side by side.
				for(File f : files) {
					// 转为用户头像文件名（且完整格式如：“1000_d215e23ed630a662cf3ae3ed8443e7ae.jpg”）
					String fileName = f.getName();
					
					// 因为文件完整格式为（如：“1000_d215e23ed630a662cf3ae3ed8443e7ae.jpg”）
					// 所以下面的char值类型即为 ‘_’，保证别写错哦
					int firstCharAt = fileName.indexOf("_");
					// Names without '_' are passed over; for one like 1000_abc.jpg the part 1000
					// must equal userUid exactly. The skip value is compared with the whole file
					// name, so passing "1000_abc.jpg" keeps that file while every other file of
					// uid 1000 is deleted, and null deletes them all.
					if(fileName != null && firstCharAt != -1) {
						// 提取文件名中的“1000”(就是用户的uid)部分出来(因为头像存放的目录将存放所有用户的头像)
						String str_uid_cache = fileName.substring(0, firstCharAt);
						
						// 如果提取的uid值相匹配
						if(str_uid_cache != null && str_uid_cache.equals(userUid)) {
							// 继续判断是否不需要跳过该文件名
							if(localCachedAvatarFileMD5ToSkip == null 
									|| !localCachedAvatarFileMD5ToSkip.equals(fileName)) {
								// 执行文件删除操作
								f.delete();
							}
						}
					}
				}
			}
		}
		else {
			Log.d(TAG, "\u3010ChangeAvatar\u3011\u7528\u6237\u7684\u5934\u50cf\u7f13\u5b58\u76ee\u5f55\u4e0d\u5b58\uff0c\u4e0a\u4f20\u81ea\u5df2\u5934\u50cf\u64cd\u4f5c\u65f6\u65e0\u9700\u5c1d\u8bd5\u5220\u9664\u81ea\u5df2\u7684\u5934\u50cf\u7f13\u5b58.");
		}
	}
	
	/** 根据用户的uid获取其本地可用的头像bitmap.
	 * <p>
	 * 为了节省内存，内部将根据请求的尺寸自动压缩图片
	 * @param context 上下文
	 * @param userUid 用户uid
	 * @param reqWidth 请求的bitmap宽度限制，根据这个参数将内部自动压缩图片
	 * @param reqHeight 请求的bitmap高度限制，根据这个参数将内部自动压缩图片
	 * @return 如果指定用户的uid该本地有可用头像，则返回该头像bitmap，否则返回null
	 * 
	 */
	public static Bitmap getUserCachedAvatarBitmap(Context context, String userUid, int reqWidth, int reqHeight) {
		Bitmap bp = null;
		
		// 获取用户的头像
		File avatarFile = getUserCachedAvatar(context, userUid);
		
		// Decodes only when a file was found, using decode options that BitmapHelper computes from
		// the file path and the requested width and height; otherwise, or when decoding fails, the
		// result is null.
		if(avatarFile != null && avatarFile.exists()) {
		    bp = BitmapFactory.decodeFile(avatarFile.getAbsolutePath()
		    		, BitmapHelper.computeSampleSize2(avatarFile.getAbsolutePath(), reqWidth, reqHeight)); 
		}
		
		return bp;
	}
	
	/**
	 * 根据用户的uid获取其本地可用头像的File对象。
	 * 
	 * 如果用户的头像缓存文件不存在则返回无效（即null）.
	 * @param context 上下文
	 * @param userUid 用户的uid
	 * @return 返回用户的uid的本地缓存头像文件对象（File），多个时取最后修改时间最新的，不存在则返回null
	 * @see #getUserAvatarDownloadURL(Context, String)
	 * */
	public static File getUserCachedAvatar(Context context, String userUid) {
		// Stays null when uid is null, storage or the folder is missing, or no file name starts
		// with uid followed by '_'.
		File cachedAvatar = null;
		
		// 用户头像缓存的保存在 根目录
		String strTmp = getUserAvatarSavedDir(context);
		// 头像缓存的保存在 缓存目录
		File fileDir = strTmp == null ? null : new File(strTmp);
		
		// 取该用户最后修改时间最新的头像文件
		if(userUid != null && fileDir != null && fileDir.exists()) {
	    	// 遍历缓存目录下所有的头像文件
			File[] files = fileDir.listFiles();
			
			// Of several matching files the one with the largest lastModified wins, e.g.
			// 1000_a.jpg at time 5 and 1000_b.jpg at time 9 give 1000_b.jpg; on equal times the
			// first listed is kept, because the comparison is strict.
			if(files != null && files.length > 0) {
				for(File f : files) {
					// 转为用户头像文件名（且完整格式如：“1000_d215e23ed630a662cf3ae3ed8443e7ae.jpg”）
					String fileName = f.getName();
					
					// 因为文件完整格式为（如：“1000_d215e23ed630a662cf3ae3ed8443e7ae.jpg”）
					// 所以下面的char值类型即为 ‘_’，保证别写错哦
					int firstCharAt = fileName.indexOf("_");
					if(fileName != null && firstCharAt != -1) {
						// 提取文件名中的“1000”(就是用户的uid)部分出来(因为头像存放的目录将存放所有用户的头像)
						String str_uid_cache = fileName.substring(0, firstCharAt);
						
						// 如果提取的uid值相匹配
						if(str_uid_cache != null && str_uid_cache.equals(userUid)) {
							// 继续判断是否更新时间更大
							if(cachedAvatar == null //
									|| f.lastModified() > cachedAvatar.lastModified()) {
								// 记下更新的头像文件
								cachedAvatar = f;
							}
						}
					}
				}
			}
		}
		
		return cachedAvatar;
	}
	
	/**
	 * 用户头像上传异步任务，公共的上传逻辑放在本类中，成功和失败的处理由子类实现。
	 * <br>
	 * 执行参数依次为：文件路径、文件名、上传地址、本地用户uid、临时头像bitmap。
	 */
	public abstract static class AvatarUploadAsync extends DataLoadingAsyncTask<Object, Integer, Boolean> {
		/**
		 * Set in doInBackground from the fifth parameter and read in onPostExecuteImpl, carrying
		 * the temporary avatar from the background step to the result step; it stays null when the
		 * parameter count is wrong.
		 */
		private Bitmap bmOfTempAvatar = null;

		public AvatarUploadAsync(Activity parentActivity) {
			// The uploading message from resources goes to the DataLoadingAsyncTask constructor
			// along with the activity.
			super(parentActivity, parentActivity.getString(R.string.user_info_avatar_uploading));
		}

		@Override
		protected Boolean doInBackground(Object... params) {
			Boolean result = false;
			
			// Exactly five parameters are needed, in the order path, name, URL, uid, bitmap; any
			// other count skips the upload and returns false, and a value of the wrong type throws
			// ClassCastException at its cast.
			if(params != null && params.length == 5) {
				String filePath = (String)params[0];
				String fileName = (String)params[1];
				String UploadURL = (String)params[2];
				String localUserUid = (String)params[3];
				bmOfTempAvatar = (Bitmap)params[4];
				
				// The uid and file name travel as extra form fields alongside the file, and the
				// boolean from HttpFileUploadHelper becomes the task result.
				HashMap<String, String> map = new HashMap<>();
				map.put("user_uid", localUserUid);
				map.put("file_name", fileName);
	            result = HttpFileUploadHelper.uploadFile(filePath, fileName, UploadURL, map);
			}
			else {
				// Logs the received count, or 0 for a null array.
				Log.e(AvatarUploadAsync.class.getSimpleName(), "\u65e0\u6548\u7684\u53c2\u6570\u4e2a\u6570\uff1a"+(params != null?params.length:0));
			}
			
			return result;
		}
		
		@Override
		protected void onPostExecuteImpl(Object resultObj) {
        	// A null result calls neither afterSucess nor afterFaild.
        	if(resultObj != null) {
        		boolean result = (Boolean)resultObj;
        		// 头像上传成功了
        		if(result) {
        			// On success the bitmap is passed on without recycling, so the subclass takes
        			// over responsibility for it.
        			afterSucess(this.bmOfTempAvatar);
        		}
        		// 出错了
        		else {
        			// 要显式地把临时的头像bitmap回收掉
        			if(bmOfTempAvatar != null && !bmOfTempAvatar.isRecycled()) {
	        			// The bitmap is recycled before afterFaild runs, so the failure handler
	        			// must not use it.
	        			bmOfTempAvatar.recycle();
	        		}
					
					afterFaild();
        		}
        	}
		}
		
        /**
         * 头像上传成功后要做的事情。
         *
         * @param tempAvatarImageObj 用户新上传的自己的头像bitmap
         */
        protected abstract void afterSucess(Bitmap tempAvatarImageObj);
        
        /**
         * 上传失败时要做的事情。
         */
        protected abstract void afterFaild();
    }
}
