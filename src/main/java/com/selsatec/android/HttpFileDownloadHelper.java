package com.selsatec.android;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.selsatec.epc.common.file.FileHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP文件下载.
 */
public class HttpFileDownloadHelper
{
	/**
	 * 下载到本地的文件名：优先取应答头Content-Disposition中的filename，其次取URL参数file_name，
	 * 再次取带扩展名的URL路径最后一段，都没有时用URL的MD5码.
	 */
	public static String getFileName(HttpURLConnection conn, String url)
	{
		String cd = conn.getHeaderField("Content-Disposition");
		if(cd != null)
		{
			int i = cd.indexOf("filename=");
			if(i >= 0)
			{
				// 9 is the length of "filename=".
				String name = cd.substring(i + 9).trim();
				// Later parameters are dropped; e.g. 'attachment; filename="a.pdf"; size=3' gives
				// a.pdf.
				int semi = name.indexOf(';');
				if(semi >= 0)
					name = name.substring(0, semi);
				// getName keeps only the last path part, so "a/b.txt" becomes "b.txt".
				name = new File(name.replace("\"", "").trim()).getName();
				if(name.length() > 0)
					return name;
			}
		}
		Uri u = Uri.parse(url);
		String fileName = u.getQueryParameter("file_name");
		if(fileName != null && fileName.length() > 0)
			return new File(fileName).getName();
		String last = u.getLastPathSegment();
		// The segment is used only if a dot appears after the first char, so ".hidden" or
		// "download" fall through.
		if(last != null && (last = new File(last).getName()).indexOf('.') > 0)
			return last;
		try
		{
			return FileHelper.getFileMD5(url.getBytes("UTF-8"));
		}
		catch (Exception e)
		{
			// The mask keeps the hash non-negative, so the name has no '-'.
			return String.valueOf(url.hashCode() & 0x7fffffff);
		}
	}

	/**
	 * 把输入流写入输出流，每写一块回调一次已写的字节数.
	 */
	static long copy(InputStream in, OutputStream out, AsyncTask<?, ?, ?> task, ProgressListener listener) throws IOException
	{
		byte[] buf = new byte[8192];
		long done = 0;
		int n;
		while((n = in.read(buf)) != -1)
		{
			// Cancellation is checked per block and raised as an IOException, so the caller's
			// error path runs.
			if(task != null && task.isCancelled())
				throw new IOException("下载已取消");
			out.write(buf, 0, n);
			done += n;
			// This passes the running total, not the block size.
			listener.onWritten(done);
		}
		return done;
	}

	interface ProgressListener
	{
		void onWritten(long bytesWritten);
	}

	/**
	 * 同步下载一个文件到指定目录（不可在界面线程调用）.
	 *
	 * @return 文件保存的完整路径
	 */
	public static String downloadFile(String url, String saveDir) throws IOException
	{
		return download(url, saveDir, null);
	}

	/**
	 * 下载文件，task不为null时回报进度、响应取消.
	 */
	static String download(String url, String saveDir, final DownloadAsyncRoot task) throws IOException
	{
		HttpURLConnection conn = null;
		File file = null;
		try
		{
			conn = (HttpURLConnection)new URL(url).openConnection();
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(20000);
			int code = conn.getResponseCode();
			if(code < 200 || code >= 300)
				throw new IOException("HTTP " + code);
			// This is -1 when the server sends no length; then no progress is published.
			final long total = conn.getContentLength();
			File dir = new File(saveDir);
			if(!dir.exists())
				dir.mkdirs();
			file = new File(dir, getFileName(conn, url));
			InputStream in = conn.getInputStream();
			// Any existing file with the same name is overwritten.
			OutputStream out = new FileOutputStream(file);
			try
			{
				copy(in, out, task, new ProgressListener()
				{
					@Override
					public void onWritten(long bytesWritten)
					{
						if(task != null && total > 0)
							task.progress((int)(bytesWritten * 100 / total));
					}
				});
			}
			finally
			{
				out.close();
				in.close();
			}
			return file.getAbsolutePath();
		}
		catch (IOException e)
		{
			// 不留下不完整的文件
			if(file != null)
				file.delete();
			// The exception is rethrown after the delete, so callers still see the cause.
			throw e;
		}
		finally
		{
			if(conn != null)
				conn.disconnect();
		}
	}

	/**
	 * 异步下载一个文件到指定目录，下载进度以百分比（0-100）回调onProgressUpdate.
	 * 成功回调{@link #onPostExecute_onSucess(String)}，失败回调{@link #onPostExecute_onException(Exception)}.
	 */
	public static abstract class DownloadAsyncRoot extends AsyncTask<Object, Integer, Object>
	{
		protected Context context = null;
		protected String url = null;
		protected String saveDir = null;

		/**
		 * @param context 宿主界面
		 * @param url 文件下载地址
		 * @param saveDir 保存目录
		 */
		public DownloadAsyncRoot(Context context, String url, String saveDir)
		{
			this.context = context;
			this.url = url;
			this.saveDir = saveDir;
		}

		@Override
		protected Object doInBackground(Object... params)
		{
			try
			{
				// Passing this enables progress reports and cancellation checks in copy.
				return download(url, saveDir, this);
			}
			catch (Exception e)
			{
				return e;
			}
		}

		/**
		 * publishProgress is protected, so the static download helper publishes through this.
		 */
		void progress(int percent)
		{
			publishProgress(percent);
		}

		@Override
		protected void onPostExecute(Object result)
		{
			if(result instanceof Exception)
				onPostExecute_onException((Exception)result);
			else
				onPostExecute_onSucess((String)result);
		}

		/**
		 * 下载成功.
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
