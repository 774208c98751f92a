package com.selsatec.android;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * 把Uri转换成本地文件.
 */
public class UriToFileHelper
{
	/**
	 * 取Uri对应的本地文件：file://直接取路径，content://查询媒体库的DATA列.
	 *
	 * @return 本地文件，无法转换时返回null
	 */
	public static File uri2File(Context context, Uri uri)
	{
		if(uri == null)
			return null;
		String scheme = uri.getScheme();
		if(scheme == null || ContentResolver.SCHEME_FILE.equals(scheme))
			return uri.getPath() == null ? null : new File(uri.getPath());
		if(ContentResolver.SCHEME_CONTENT.equals(scheme))
		{
			Cursor c = null;
			try
			{
				c = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
				if(c != null && c.moveToFirst())
				{
					String path = c.getString(0);
					return path == null ? null : new File(path);
				}
			}
			catch (Exception e)
			{
				return null;
			}
			finally
			{
				if(c != null)
					c.close();
			}
		}
		return null;
	}
}
