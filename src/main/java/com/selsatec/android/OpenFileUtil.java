package com.selsatec.android;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.selsatec.epc.common.file.FileHelper;

import java.io.File;

/**
 * 用系统中能打开该类型文件的应用打开文件.
 */
public class OpenFileUtil
{
	/**
	 * 按扩展名确定文件类型并打开.
	 *
	 * @return false表示文件不存在或没有能打开它的应用
	 */
	public static boolean openFile(Context context, String filePath)
	{
		File file = new File(filePath);
		if(!file.exists())
			return false;
		String ext = FileHelper.getFileExName(file.getName());
		String mime = ext == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase());
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.setDataAndType(Uri.fromFile(file), mime == null ? "*/*" : mime);
		try
		{
			context.startActivity(intent);
			return true;
		}
		catch (ActivityNotFoundException e)
		{
			return false;
		}
	}
}
