package com.selsatec.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;

import com.selsatec.android.widget.WidgetUtils;
import com.selsatec.epc.common.util.CommonUtils;

import java.io.File;

/**
 * 应用自更新：下载新版本APK（显示下载进度），下载完成后打开安装界面.
 */
public class AutoUpdateDaemon
{
	private final Activity activity;
	private final int versionCode;
	private final long fileSize;
	private final String apkUrl;

	/**
	 * @param activity 宿主界面
	 * @param versionCode 新版本的版本号
	 * @param fileSize 新版本APK的大小（字节）
	 * @param apkUrl 新版本APK的下载地址
	 */
	public AutoUpdateDaemon(Activity activity, int versionCode, long fileSize, String apkUrl)
	{
		this.activity = activity;
		this.versionCode = versionCode;
		this.fileSize = fileSize;
		this.apkUrl = apkUrl;
	}

	/**
	 * 开始下载并在完成后安装.
	 */
	public void doUpdate()
	{
		final ProgressDialog pd = new ProgressDialog(activity);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		// Max 100 matches the 0-100 percent that the download task publishes.
		pd.setMax(100);
		// The user cannot dismiss the dialog; only the success or failure callback does.
		pd.setCancelable(false);
		pd.setMessage("正在下载新版本(" + versionCode + ")，大小" + CommonUtils.getConvenientFileSize(fileSize, 2) + "...");
		File dir = activity.getExternalFilesDir(null);
		// This falls back to internal storage when external storage is unavailable and
		// getExternalFilesDir returns null.
		if(dir == null)
			dir = activity.getFilesDir();
		// "update" is a directory under dir. The file name inside it comes from the response
		// headers or the URL.
		new HttpFileDownloadHelper.DownloadAsyncRoot(activity, apkUrl, new File(dir, "update").getAbsolutePath())
		{
			@Override
			protected void onPreExecute()
			{
				pd.show();
			}

			@Override
			protected void onProgressUpdate(Integer... progress)
			{
				pd.setProgress(progress[0]);
			}

			@Override
			protected void onPostExecute_onSucess(String fileSavedPath)
			{
				pd.dismiss();
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setDataAndType(Uri.fromFile(new File(fileSavedPath)), "application/vnd.android.package-archive");
				// The read grant lets the installer open the downloaded file.
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
				activity.startActivity(i);
			}

			@Override
			protected void onPostExecute_onException(Exception exception)
			{
				pd.dismiss();
				WidgetUtils.showToast(activity, "新版本下载失败：" + exception.getMessage(), WidgetUtils.ToastType.ERROR);
			}
		}.execute();
	}
}
