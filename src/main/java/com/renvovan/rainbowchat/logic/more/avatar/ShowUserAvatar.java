package com.renvovan.rainbowchat.logic.more.avatar;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import com.selsatec.android.BitmapHelper;
import com.selsatec.epc.common.file.FileHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 显示用户头像：先显示本地缓存的头像，需要时再向服务端取最新头像（取到后缓存并刷新显示）.
 * <p>
 * 头像下载协议：GET UserAvatarDownloader?action=ad&user_uid=&user_local_cached_avatar=本地缓存头像的md5&enforceDawnload=0，
 * 应答体为头像图片；用户没有头像或本地缓存已是最新时应答体为空.
 */
public class ShowUserAvatar
{
	private final static String TAG = ShowUserAvatar.class.getSimpleName();

	protected Activity parentActivity = null;
	protected String uid = null;
	/** 显示头像的视图（可为null，此时由子类在{@link #avatarUpdate(Bitmap)}中自行处理） */
	protected ImageView viewAvatar = null;
	/** 是否向服务端取最新头像 */
	private boolean needTryGerAvatarFromServer = false;
	private int reqWidth;
	private int reqHeight;

	/**
	 * @param reqWidth 解码头像时的目标宽度（像素）
	 * @param reqHeight 解码头像时的目标高度（像素）
	 */
	public ShowUserAvatar(Activity parentActivity, String uid, ImageView viewAvatar, boolean needTryGerAvatarFromServer, int reqWidth, int reqHeight)
	{
		this.parentActivity = parentActivity;
		this.uid = uid;
		this.viewAvatar = viewAvatar;
		this.needTryGerAvatarFromServer = needTryGerAvatarFromServer;
		this.reqWidth = reqWidth;
		this.reqHeight = reqHeight;
	}

	public void setNeedTryGerAvatarFromServer(boolean needTryGerAvatarFromServer)
	{
		this.needTryGerAvatarFromServer = needTryGerAvatarFromServer;
	}

	/**
	 * 显示本地缓存的头像，需要时再异步向服务端取最新头像.
	 */
	public void showCahedAvatar()
	{
		if(uid == null)
			return;
		// The cached avatar is shown at once, before any network request.
		Bitmap cached = AvatarHelper.getUserCachedAvatarBitmap(parentActivity, uid, reqWidth, reqHeight);
		if(cached != null)
			avatarUpdate(cached);

		if(needTryGerAvatarFromServer)
			downloadAvatar();
	}

	/**
	 * 有头像可显示时（本地缓存或刚下载的）调用，默认显示到{@link #viewAvatar}上.
	 */
	protected void avatarUpdate(Bitmap cachedAvatar)
	{
		if(viewAvatar != null && cachedAvatar != null)
			viewAvatar.setImageBitmap(cachedAvatar);
	}

	/**
	 * 从服务端下载到新头像时调用，默认即{@link #avatarUpdate(Bitmap)}.
	 */
	protected void avatarUpdateForDownload(Bitmap cachedAvatar)
	{
		avatarUpdate(cachedAvatar);
	}

	private void downloadAvatar()
	{
		File cachedFile = AvatarHelper.getUserCachedAvatar(parentActivity, uid);
		String cachedMd5 = null;
		if(cachedFile != null)
		{
			String name = cachedFile.getName();
			// Cache names look like "uid_md5.jpg", so the MD5 sits between the first '_' and the
			// last '.'; e.g. "u1_ab12.jpg" gives "ab12". A name without that shape sends null.
			int start = name.indexOf("_") + 1;
			int end = name.lastIndexOf(".");
			cachedMd5 = end > start ? name.substring(start, end) : null;
		}
		final String url = AvatarHelper.getUserAvatarDownloadURL(parentActivity, uid, cachedMd5);
		final String dir = AvatarHelper.getUserAvatarSavedDirHasSlash(parentActivity);
		if(dir == null)
			return;

		new AsyncTask<Object, Integer, String>()
		{
			@Override
			protected String doInBackground(Object... params)
			{
				try
				{
					byte[] data = download(url);
					// An empty body means the user has no avatar or the cache is already current,
					// so nothing is saved.
					if(data == null || data.length <= 0)
						return null;

					// The file is named by the MD5 of the downloaded bytes, the same rule used for
					// uploads, so the next request sends this MD5.
					String fileName = AvatarHelper.getUserCachedAvatarFileName(uid, FileHelper.getFileMD5(data));
					new File(dir).mkdirs();
					FileOutputStream out = new FileOutputStream(dir + fileName);
					try
					{
						out.write(data);
					}
					finally
					{
						out.close();
					}
					// 删掉该用户的旧头像缓存
					AvatarHelper.deleteUserAvatar(parentActivity, uid, fileName);
					return dir + fileName;
				}
				catch (Exception e)
				{
					Log.w(TAG, "头像下载失败：" + e.getMessage());
					return null;
				}
			}

			@Override
			protected void onPostExecute(String savedPath)
			{
				if(savedPath != null)
				{
					// A sample size computed from reqWidth and reqHeight keeps a large image from
					// being decoded at full size.
					Bitmap bm = BitmapFactory.decodeFile(savedPath, BitmapHelper.computeSampleSize2(savedPath, reqWidth, reqHeight));
					if(bm != null)
						avatarUpdateForDownload(bm);
				}
			}
		}.execute();
	}

	private static byte[] download(String url) throws Exception
	{
		HttpURLConnection conn = (HttpURLConnection)new URL(url).openConnection();
		// 20 s each to connect and to wait for data.
		conn.setConnectTimeout(20000);
		conn.setReadTimeout(20000);
		try
		{
			// Any status outside 2xx counts as no data, e.g. 304 or 404 both return null.
			if(conn.getResponseCode() / 100 != 2)
				return null;
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int len;
			while((len = in.read(buf)) != -1)
				bos.write(buf, 0, len);
			in.close();
			return bos.toByteArray();
		}
		finally
		{
			conn.disconnect();
		}
	}
}
