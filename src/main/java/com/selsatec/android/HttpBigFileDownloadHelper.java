package com.selsatec.android;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 大文件的断点续传下载.
 */
public class HttpBigFileDownloadHelper
{
	/**
	 * 异步下载大文件：本地文件已有的长度之后的数据由下载地址给出（地址中已带续传位置），
	 * 追加到本地文件尾部；进度是整个文件的百分比（0-100）.
	 * 成功回调{@link #onPostExecute_onSucess(String)}，失败回调{@link #onPostExecute_onException(Exception)}；
	 * 取消后两者都不回调，由取消的一方自己通知（见BigFileDownloadManager的pauseTask、cancelTask）.
	 */
	public static abstract class DownloadAsyncRoot extends AsyncTask<Object, Integer, Object>
	{
		protected Context context = null;
		protected String url = null;
		protected String fileDir = null;
		protected String fileName = null;
		protected long fileLength = 0;

		/**
		 * @param context 上下文
		 * @param url 续传数据的下载地址
		 * @param fileDir 保存目录
		 * @param fileName 保存的文件名
		 * @param fileLength 完整文件的长度
		 */
		public DownloadAsyncRoot(Context context, String url, String fileDir, String fileName, long fileLength)
		{
			this.context = context;
			this.url = url;
			this.fileDir = fileDir;
			this.fileName = fileName;
			this.fileLength = fileLength;
		}

		private File getFile()
		{
			return new File(fileDir, fileName);
		}

		/**
		 * 本地文件已经完整时调用：不再下载，直接回调下载成功.
		 */
		public void forceComplete()
		{
			// This runs on the caller's thread without executing the task.
			onPostExecute_onSucess(getFile().getAbsolutePath());
		}

		@Override
		protected Object doInBackground(Object... params)
		{
			HttpURLConnection conn = null;
			try
			{
				File dir = new File(fileDir);
				if(!dir.exists())
					dir.mkdirs();
				final File file = getFile();
				// These are the bytes already on disk. Progress and the final length check count
				// from them.
				final long existing = file.exists() ? file.length() : 0;

				conn = (HttpURLConnection)new URL(url).openConnection();
				conn.setConnectTimeout(20000);
				conn.setReadTimeout(20000);
				int code = conn.getResponseCode();
				if(code < 200 || code >= 300)
					throw new IOException("HTTP " + code);
				InputStream in = conn.getInputStream();
				// Append mode keeps the earlier part. The URL must ask for only the remainder;
				// otherwise data is repeated and the length check below fails.
				OutputStream out = new FileOutputStream(file, true);
				try
				{
					HttpFileDownloadHelper.copy(in, out, this, new HttpFileDownloadHelper.ProgressListener()
					{
						@Override
						public void onWritten(long bytesWritten)
						{
							// An unknown length (0) publishes no progress and skips the
							// completeness check.
							if(fileLength > 0)
								publishProgress((int)((existing + bytesWritten) * 100 / fileLength));
						}
					});
				}
				finally
				{
					out.close();
					in.close();
				}
				// A wrong-length file is reported as an error but left on disk, so a later resume
				// appends to it.
				if(fileLength > 0 && file.length() != fileLength)
					throw new IOException("文件不完整：" + file.length() + "/" + fileLength);
				return file.getAbsolutePath();
			}
			catch (Exception e)
			{
				// Exceptions are returned, not thrown, so onPostExecute can pass them to the
				// failure callback on the UI thread.
				return e;
			}
			finally
			{
				if(conn != null)
					conn.disconnect();
			}
		}

		@Override
		protected void onPostExecute(Object result)
		{
			// AsyncTask does not call onPostExecute for a cancelled task, so cancellation reaches
			// neither callback.
			if(result instanceof Exception)
				onPostExecute_onException((Exception)result);
			else
				onPostExecute_onSucess((String)result);
		}

		/**
		 * 下载完成.
		 *
		 * @param fileSavedPath 文件保存的完整路径
		 */
		protected abstract void onPostExecute_onSucess(String fileSavedPath);

		/**
		 * 下载失败.
		 */
		protected abstract void onPostExecute_onException(Exception exception);
	}
}
